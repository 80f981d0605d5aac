package com.selnonor.carbluetoothrc;

/**
 * Texture ids passed to mTextureManger.GetTexture. Each must be unique, or two images would share
 * one key.
 */
public class TextureIdName
{
	// Button

	//Ket noi
	public static final int Connect = 1;
	/**
	 * Each control uses three consecutive ids in this order: normal, disabled, then pushed.
	 */
	public static final int ConnectDisable = 2;
	public static final int ConnectPush = 3;

	//Ngat ket noi
	public static final int DisConnect = 4;
	public static final int DisConnectDisable = 5;
	public static final int DisConnectPush = 6;

	//Gia toc ke
	public static final int Accelerometer = 7;
	public static final int AccelerometerDisable = 8;
	public static final int AccelerometerPush = 9;

	//Den dang truoc
	public static final int FirstLight = 10;       // hinh trang thai hoat dong
	public static final int FirstLightDisable = 11;	 //hinh khi khong hoat dong
	public static final int FirstLightPush = 12;    //Hinh khi hoat dong
	//Den dang sau
	public static final int BackLight = 13;        // hinh trang thai hoat dong
	public static final int BackLightDisable = 14;		 //hinh khi khong hoat dong
	public static final int BackLightPush = 15;		//Hinh khi hoat dong
	//Am Thanh
	public static final int Sound = 16;        // hinh trang thai hoat dong
	public static final int SoundDisable = 17;		//hinh khi khong hoat dong
	public static final int SoundPush = 18;

	//Giam ga
	public static final int SpeedDown = 19;        // hinh trang thai hoat dong
	public static final int SpeedDownDisable = 20;	 //hinh khi khong hoat dong
	public static final int SpeedDownPush = 21;
	
	//Len ga
	public static final int SpeedUp = 22;        // hinh trang thai hoat dong
	public static final int SpeedUpDisable = 23;	 //hinh khi khong hoat dong
	public static final int SpeedUpPush = 24;

	//tien
	public static final int Forward = 25;        // hinh trang thai hoat dong
	public static final int ForwardDisable = 26;	 //hinh khi khong hoat dong
	public static final int ForwardPush = 27;

	//lui
	public static final int Back = 28;        // hinh trang thai hoat dong
	public static final int BackDisable = 29;	 //hinh khi khong hoat dong
	public static final int BackPush = 30;

	//sang trai
	public static final int Left = 31;        // hinh trang thai hoat dong
	public static final int LeftDisable = 32;	 //hinh khi khong hoat dong
	public static final int LeftPush = 33;

	//phai
	public static final int Right = 34;        // hinh trang thai hoat dong
	public static final int RightDisable = 35;	 //hinh khi khong hoat dong
	public static final int RightPush = 36;

	/**
	 * Background image, drawn at full screen size by PaperMain.
	 */
	public static final int BackGround = 37;
	
	
	public static final int Arrow=38;
	public static final int Car=39;
	public static final int DongHo=40;
	public static final int KimDongHo=41;
	
	public static final int Ruler=42;
	public static final int RulerSign=43;
	/**
	 * Highest id in use; new ids go above it so no existing one is reused.
	 */
	public static final int RulerGray=44;
	
}
