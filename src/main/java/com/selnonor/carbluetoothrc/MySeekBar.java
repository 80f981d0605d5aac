/*
 * Draws a horizontal slider made of track, fill and marker notes, placed from a pointer X, and
 * turns that position into an integer from 0 to the maximum. Init builds the notes and puts the
 * slider at the middle of the track. After that, ProcessValue is fed X coordinates, and
 * IsPointerOverlap tests whether a touch belongs to the bar.
 */
package com.selnonor.carbluetoothrc;

import android.util.Log;

import com.selnonor.mygamelib.Point2D;
import com.selnonor.mygamelib.RectNote;
import com.selnonor.mygamelib.Size2D;

public class MySeekBar
{
	PaperMain pPaperMain;
	float mPx;
	float mPy;
	float mSizeW;
	float mSizeH;
	RectNote mNoteBarBackGround;
	RectNote mNoteBarValue;
	RectNote mNoteArrow;
	int mValue;
	float mStepdt;
	boolean mIsFocus;
	boolean mIsEnable;
	int mMaxValue;
	public int mPointerId;
	public MySeekBar(float posX,float posY,float sizeW,float sizeH,PaperMain paper,int maxvalue)
	{
		mPx=posX+(sizeW/2);
		mPy=GlobalMembers.HeightScreenOpenGL-(posY+(sizeH/2));
		// The track is narrowed by half the height, while its centre stays put.
		mSizeW=sizeW-(sizeH/2);
		mSizeH=sizeH;
		pPaperMain=paper;
		mMaxValue=maxvalue;
	}
	public void Init()
	{
		mStepdt=mSizeW/10.0f;
		mIsFocus=false;
		mIsEnable=true;
		mNoteBarBackGround=new RectNote(new Point2D(mPx,mPy), new Size2D(mSizeW,(mSizeH)/2), GlobalMembers.mTextureManger.GetTexture(TextureIdName.RulerGray), true, 1);
		mNoteBarBackGround.SetColor(1.0f,1.0f,1.0f,1.0f);
		mNoteBarValue=new RectNote(new Point2D(.0f,.0f), new Size2D(1.0f,1.0f),GlobalMembers.mTextureManger.GetTexture(TextureIdName.Ruler), true, 1);
		mNoteBarValue.SetColor(1.0f,1.0f,1.0f,1.0f);
		mNoteArrow=new RectNote(new Point2D(mPx-mSizeW/2,mPy),new Size2D(mSizeH/2,mSizeH/2),GlobalMembers.mTextureManger.GetTexture(TextureIdName.RulerSign),true,1);
		mNoteArrow.SetColor(1.0f,1.0f,1.0f,0.8f);
		pPaperMain.AddNote(mNoteBarBackGround);
		pPaperMain.AddNote(mNoteBarValue);
		pPaperMain.AddNote(mNoteArrow);
		// Starts at the middle; with a maximum of 9 that gives round(4.5-0.48) = 4.
		ProcessValue(mPx);
		mPointerId=-1;
	}
	public boolean IsPointerOverlap(float Px,float Py)
	{
		// Accepts touches across the full mSizeH height, even though the drawn track is half as
		// tall.
		if(mPx-(mSizeW/2)<Px && Px<mPx+(mSizeW/2) && mPy-(mSizeH/2)<Py && Py<mPy+(mSizeH/2))
			return true;
		return false;
	}
	public void ProcessValue(float Px)
	{
		float left=mPx-(mSizeW/2);
		// Clamped to the track, so a pointer past either end pins the value at 0 or at the
		// maximum.
		float dx=Px-left;
		if(dx<0)
			dx=0;
		if(dx>mSizeW)
			dx=mSizeW;
		mNoteBarValue.Scale(dx, mSizeH/2,1.0f);
		mNoteBarValue.Translate(left+(dx/2), mPy, .0f);
		// The marker was created at the left end, so it is given just dx, while the fill, created
		// at the origin, gets its absolute centre.
		mNoteArrow.Translate(dx, .0f, .0f);
		// The -0.48 shift makes this close to a floor: value k covers dx/W*max from k-0.02 up to
		// k+0.98. With a maximum of 9, the left end gives 0, and only the far right end reaches 9.
		int value=Math.round(dx/mSizeW*mMaxValue-0.48f);
		if(value!=mValue)
		{
			mValue=value;
			Log.i("ProcessValue", mValue+"");
		}
	}
	public int GetValue()
	{
		return mValue;
	}
	public void SetFocus(boolean b)
	{
		if(mIsFocus==b)
			return;
		mIsFocus=b;
		
	}
	public boolean IsEnable()
	{
		return mIsEnable;
	}
	public void SetEnable(boolean b)
	{
		if(mIsEnable!=b)
		{
			mIsEnable=b;
		}
	}
}
