/*
 * Holds static state shared across the app: screen sizes, the texture manager, the book and main
 * paper, a text bitmap creator, and the on-screen controls. Widget constructors read
 * HeightScreenOpenGL to flip Y, so it must be set before any widget is built.
 */
package com.selnonor.carbluetoothrc;

import com.selnonor.mygamelib.TextBitmapCreater;
import com.selnonor.mygamelib.TextureManager;

public class GlobalMembers
{
	public static float WidthScreenDevice;
	public static float HeightScreenDevice;
	public static float WidthScreenOpenGL;
	public static float HeightScreenOpenGL;
	public static float RatioOfWidthPerHeightScreenDevice=1.0f;
	public static TextureManager mTextureManger;
	public static final String AppID="com.selnonor.carbluetoothrc";
	public static MyBook Book;
	public static PaperMain mPaperMain;
	public static TextBitmapCreater mTextCreater;

	public static ArrowCar mArrowsCar;
	public static CounterMeterViewer mCounterMeterViewer;
	public static MyButton mSoundButton;
	public static MyButton mConnectButton;
	public static MyButton mDisconnectButton;
	public static MyButton mLeftButton;
	public static MyButton mRightButton;
	public static MyButton mForwardButton;
	public static MyButton mBackButton;
	public static MyButton mLightFrontButton;
	public static MyButton mLightBackButton;
	public static MySeekBar mSeekBar;
	public static MyButton mAccelermetterButton;
}
