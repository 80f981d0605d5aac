/*
 * Builds the car-control screen and keeps its controls in step. Init lays out a full-screen
 * background, the drive, connection, light and sound buttons, a car arrow view, a speed meter and
 * a seek bar. Every position and size comes from GlobalMembers.WidthScreenOpenGL and
 * HeightScreenOpenGL, and each control is stored in a GlobalMembers field, so those sizes and the
 * texture manager must be ready before Init runs. DisableButton and EnableButton switch the same
 * controls in opposite directions. Each frame, OnBeginDraw turns on alpha blending, then OnDraw
 * advances the arrow and meter before the base class draws.
 */
package com.selnonor.carbluetoothrc;

import android.view.MotionEvent;

import com.selnonor.mygamelib.Book;
import com.selnonor.mygamelib.CircleNote;
import com.selnonor.mygamelib.EllipseNote;
import com.selnonor.mygamelib.PaperBase;
import com.selnonor.mygamelib.Point2D;
import com.selnonor.mygamelib.RectNote;
import com.selnonor.mygamelib.Size2D;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class PaperMain extends PaperBase
{
	Vector<RectNote> mListRect;
	Vector<CircleNote> mListCircle;
	Vector<EllipseNote> mListEllipse;
	public PaperMain(Book book)
	{
		super(book);
		
	}

	public void Init()
	{
		// One seventh of the screen width is the side of each square top-row button. For example,
		// with a 1400 by 800 screen this is 200, inchYButton is (800 - 200) / 2 = 300 and
		// inchWidthButton is 350.
		float inchHeightButton = (GlobalMembers.WidthScreenOpenGL/7.f);
		float inchYButton=(GlobalMembers.HeightScreenOpenGL-inchHeightButton)/2;
		float inchWidthButton = (GlobalMembers.WidthScreenOpenGL/4.f);
		// The shared static button list is emptied first, so calling Init again starts from an
		// empty list.
		MyButton.lstButtons.clear();
		// The background texture is centred on the screen and sized to the full width and height,
		// so it covers the whole drawing area.
		AddNote(new RectNote(new Point2D(
				(GlobalMembers.WidthScreenOpenGL/2),
				(GlobalMembers.HeightScreenOpenGL/2) ),
				new Size2D(GlobalMembers.WidthScreenOpenGL,
						GlobalMembers.HeightScreenOpenGL), GlobalMembers.mTextureManger.GetTexture(TextureIdName.BackGround), true, 0)
		);
		// The forward and back buttons share the left edge, and back starts inchYButton below
		// forward. With the 1400 by 800 example, forward is at (0, 200) and back is at (0, 500).
		GlobalMembers.mForwardButton = new MyButton(
				this, 
				101,
				0.f,
				inchHeightButton, 
				inchWidthButton, 
				inchYButton, 
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Forward),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Forward),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Forward)
				);
		GlobalMembers.mBackButton = new MyButton(
				this, 
				102,
				0.f,
				inchHeightButton+inchYButton, 
				inchWidthButton, 
				inchYButton, 
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Back),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Back),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Back)
				);
		// Left and right sit in the last two quarter-width columns, at 700 and 1050 in the
		// example. Their shared y is 800 - 300 - (800 - 400 - 300) / 2 = 450.
		GlobalMembers.mLeftButton = new MyButton(
				this, 
				103,
				GlobalMembers.WidthScreenOpenGL-inchWidthButton*2.f,
				(GlobalMembers.HeightScreenOpenGL) - inchYButton -
				(GlobalMembers.HeightScreenOpenGL - inchHeightButton*2 - inchYButton)/2.f, 
				inchWidthButton, 
				inchYButton, 
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Left),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Left),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Left)
				);
		GlobalMembers.mRightButton = new MyButton(
				this, 
				104,
				GlobalMembers.WidthScreenOpenGL-inchWidthButton,
				(GlobalMembers.HeightScreenOpenGL) - inchYButton -
				(GlobalMembers.HeightScreenOpenGL - inchHeightButton*2 - inchYButton)/2.f, 
				inchWidthButton, 
				inchYButton, 
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Right),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Right),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Right)
				);
		// The top-row squares are spaced one button side apart, at multiples of inchHeightButton.
		// Slot 3 stays empty, so the light buttons begin at 4 times that side.
		GlobalMembers.mConnectButton = new MyButton(
				this, 
				1,
				0.f,
				0.f, 
				inchHeightButton, 
				inchHeightButton, 
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Connect),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.ConnectDisable),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Connect)
				);
		GlobalMembers.mDisconnectButton = new MyButton(
				this, 
				2,
				1.f*inchHeightButton,
				0.f, 
				inchHeightButton, 
				inchHeightButton, 
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.DisConnect),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.DisConnectDisable),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.DisConnect)
				);
		GlobalMembers.mAccelermetterButton =new MyButton(
				this, 
				6,
				2.f*inchHeightButton,
				0.f, 
				inchHeightButton, 
				inchHeightButton, 
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Accelerometer),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.AccelerometerDisable),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Accelerometer)
					);
		GlobalMembers.mLightFrontButton = new MyButton(
				this, 
				3,
				4.f*inchHeightButton,
				0.f, 
				inchHeightButton, 
				inchHeightButton, 
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.FirstLight),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.FirstLightDisable),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.FirstLightPush)
				);
		
		GlobalMembers.mLightBackButton =	new MyButton(
				this, 
				4,
				5.f*inchHeightButton,
				0.f, 
				inchHeightButton, 
				inchHeightButton, 
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.BackLight),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.BackLightDisable),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.BackLightPush));
		
		GlobalMembers.mSoundButton = new MyButton(
				this, 
				5,
				6.f*inchHeightButton,
				0.f, 
				inchHeightButton, 
				inchHeightButton, 
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.Sound),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.SoundDisable),
				GlobalMembers.mTextureManger.GetTexture(TextureIdName.SoundPush));

		// The arrow view and the speed meter below are built with the same x, y and size, so they
		// overlap in the second quarter column at the height of the left and right buttons.
		GlobalMembers.mArrowsCar= new ArrowCar(GlobalMembers.WidthScreenOpenGL/4.f,
				GlobalMembers.HeightScreenOpenGL-inchYButton -
				(GlobalMembers.HeightScreenOpenGL - inchHeightButton*2 -inchYButton)/2.f,
				GlobalMembers.WidthScreenOpenGL/4.f, this);
		GlobalMembers.mArrowsCar.Init();
		GlobalMembers.mCounterMeterViewer = new CounterMeterViewer(
				GlobalMembers.WidthScreenOpenGL/4.f,
				GlobalMembers.HeightScreenOpenGL-inchYButton -
				(GlobalMembers.HeightScreenOpenGL - inchHeightButton*2 - inchYButton)/2.f,
				GlobalMembers.WidthScreenOpenGL/4.f, this);
		GlobalMembers.mCounterMeterViewer.Init();
		// The meter starts out showing a speed of 4 before any input arrives.
		GlobalMembers.mCounterMeterViewer.SetSpeed(4);
		
		// The seek bar spans the middle half of the width, from 700 to 1400 in the example, and
		// sits one top-row button height down.
		GlobalMembers.mSeekBar = new MySeekBar(
				2.f*inchWidthButton,
				inchHeightButton,
				2.f*inchWidthButton, 
				inchHeightButton, this, 9);
		GlobalMembers.mSeekBar.Init();
		
		// Init ends in the disconnected state, where Connect is the only enabled control.
		DisableButton();
	}
	/**
	 * Connect is enabled and every other control is disabled. EnableButton below is the exact
	 * inverse, so a control added to one method needs its opposite setting in the other.
	 */
	public void DisableButton(){
		GlobalMembers.mConnectButton.SetEnable(true);
		GlobalMembers.mDisconnectButton.SetEnable(false);
		GlobalMembers.mAccelermetterButton.SetEnable(false);
		GlobalMembers.mLightFrontButton.SetEnable(false);
		GlobalMembers.mLightBackButton.SetEnable(false);
		GlobalMembers.mSoundButton.SetEnable(false);
		
		
		GlobalMembers.mForwardButton.SetEnable(false);
		GlobalMembers.mBackButton.SetEnable(false);
		GlobalMembers.mLeftButton.SetEnable(false);
		GlobalMembers.mRightButton.SetEnable(false);
		

		GlobalMembers.mSeekBar.SetEnable(false);
	}
	public void EnableButton(){
		GlobalMembers.mConnectButton.SetEnable(false);
		GlobalMembers.mDisconnectButton.SetEnable(true);
		GlobalMembers.mAccelermetterButton.SetEnable(true);
		GlobalMembers.mLightFrontButton.SetEnable(true);
		GlobalMembers.mLightBackButton.SetEnable(true);
		GlobalMembers.mSoundButton.SetEnable(true);
		
		
		GlobalMembers.mForwardButton.SetEnable(true);
		GlobalMembers.mBackButton.SetEnable(true);
		GlobalMembers.mLeftButton.SetEnable(true);
		GlobalMembers.mRightButton.SetEnable(true);
		

		GlobalMembers.mSeekBar.SetEnable(true);
	}
	@Override
	public void OnDraw(GL10 gl)
	{
		// Both globals are assigned only in Init, so the null checks let frames drawn before Init
		// finishes skip updating them.
		if(GlobalMembers.mArrowsCar!=null)
			GlobalMembers.mArrowsCar.Process();
		if(GlobalMembers.mCounterMeterViewer!=null)
			GlobalMembers.mCounterMeterViewer.Process();
		super.OnDraw(gl);
	}
	@Override
	protected void OnTouchAction(MotionEvent event)
	{
	
	}
	@Override
	protected void OnBeginDraw(GL10 gl)
	{
		try
		{
			// Sleeping 5 ms at the start of each frame lengthens the frame. If the sleep is
			// interrupted, the stack trace is printed and drawing continues.
			Thread.sleep(5);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// Blending by source alpha lets transparent texture areas show what was drawn beneath
		// them. It is set again on every frame.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		
	}
}
