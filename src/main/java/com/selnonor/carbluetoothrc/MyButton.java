/*
 * Provides a touchable textured rectangle that swaps textures for its normal, pushed and disabled
 * states and tints itself when focused. Each constructor adds the button's note to the given paper
 * and appends the button to the static lstButtons. Hit testing uses bounds computed once from the
 * position, and mPointerId starts at -1 until code outside this class sets it.
 */
package com.selnonor.carbluetoothrc;

import com.selnonor.mygamelib.PaperBase;
import com.selnonor.mygamelib.Point2D;
import com.selnonor.mygamelib.RectNote;
import com.selnonor.mygamelib.Size2D;

import java.util.Vector;

public class MyButton 
{
	/**
	 * Every constructed button is appended here, and nothing in this class removes entries.
	 */
	public static Vector<MyButton> lstButtons=new Vector<MyButton>();
	private RectNote mRectNote;
	private int mTexButton;
	private int mTexButtonDisable;
	private int mTexButtonPush;
	private float mLeft;
	private float mTop;
	private float mRight;
	private float mBottom;
	private boolean mIsFocus;
	private boolean mIsEnable;
	private boolean mIsHide;
	private boolean mIsPush;
	public int mPointerId;
	private int mIdButton;
	public MyButton(PaperBase paper,int IDButton,float X,float Y,float sizeW,float sizeH,int TexButton,int TexButtonDisable,int TexButtonPush)
	{
		mIdButton=IDButton;
		mTexButton=TexButton;
		mTexButtonDisable=TexButtonDisable;
		mTexButtonPush=TexButtonPush;
		// Converts the top-left position to a centre and flips Y. For example, X 10, Y 20 and a
		// 100x50 size on a 480-high screen give centre (60,435), with left 10, right 110, bottom
		// 410 and top 460.
		float centerX=X+(sizeW/2);
		float centerY=GlobalMembers.HeightScreenOpenGL-(Y+(sizeH/2));
		mLeft=centerX-(sizeW/2);
		mTop=centerY+(sizeH/2);
		mRight=centerX+(sizeW/2);
		mBottom=centerY-(sizeH/2);
		mRectNote=new RectNote(new Point2D(centerX,centerY), new Size2D(sizeW,sizeH), mTexButton, true, 1);
		paper.AddNote(mRectNote);
		lstButtons.add(this);
		mPointerId=-1;
		mIsFocus=false;
		mIsPush=false;
		mIsEnable=true;
	}
	/**
	 * Works like the other constructor, but all three texture ids stay 0 until the setters supply
	 * them.
	 */
	public MyButton(PaperBase paper,int IDButton,float X,float Y,float sizeW,float sizeH)
	{
		mIdButton=IDButton;
		mTexButton=0;
		mTexButtonDisable=0;
		mTexButtonPush=0;
		float centerX=X+(sizeW/2);
		float centerY=GlobalMembers.HeightScreenOpenGL-(Y+(sizeH/2));
		mLeft=centerX-(sizeW/2);
		mTop=centerY+(sizeH/2);
		mRight=centerX+(sizeW/2);
		mBottom=centerY-(sizeH/2);
		mRectNote=new RectNote(new Point2D(centerX,centerY), new Size2D(sizeW,sizeH), mTexButton, true, 1);
		paper.AddNote(mRectNote);
		lstButtons.add(this);
		mPointerId=-1;
		mIsFocus=false;
		mIsPush=false;
		mIsEnable=true;
	}

	public void Hide(boolean isHide)
	{
		mIsHide=isHide;
		mRectNote.SetVisible(!mIsHide);
	}
	/**
	 * Ignored while the button is disabled; the texture changes only when the pushed state
	 * actually flips.
	 */
	public void SetPush(boolean b)
	{
		if(!mIsEnable)
			return;
		if(mIsPush!=b && mIsEnable==true)
		{
			mIsPush=b;
			if(mIsPush)
			{
				mRectNote.SetTexture(mTexButtonPush);
			}
			else
			{
				mRectNote.SetTexture(mTexButton);
			}
		}
	}
	public boolean IsPush()
	{
		return mIsPush;
	}
	public void SetTexButton(int texID)
	{
		mTexButton=texID;
		if(mIsEnable)
		{
			mRectNote.SetTexture(mTexButton);
		}
		else
		{
			mRectNote.SetTexture(mTexButtonDisable);
		}
	}
	public void SetTexButtonDisable(int texID)
	{
		mTexButtonDisable=texID;
		if(mIsEnable)
			mRectNote.SetTexture(mTexButton);
		else
			mRectNote.SetTexture(mTexButtonDisable);
	}
	public void SetTexButtonPush(int texID)
	{
		mTexButtonPush=texID;
		if(mIsPush)
			mRectNote.SetTexture(mTexButtonPush);
	}
	/**
	 * Disabling shows the disabled texture but keeps mIsPush, so re-enabling restores the pushed
	 * or normal texture to match.
	 */
	public void SetEnable(boolean isEnable)
	{
		if(mIsEnable!=isEnable)
		{
			mIsEnable=isEnable;
			if(mIsEnable)
			{
				if(!mIsPush)
					mRectNote.SetTexture(mTexButton);
				else
					mRectNote.SetTexture(mTexButtonPush);
			}
			else
				mRectNote.SetTexture(mTexButtonDisable);
		}
	}
	public boolean IsEnable()
	{
		return mIsEnable;
	}
	public int GetId()
	{
		return mIdButton;
	}
	/**
	 * The strict comparisons exclude the edges, and a hidden button never reports a hit.
	 */
	public boolean IsPointerOverlap(float x,float y)
	{
		if(mIsHide)
			return false;
		if(mLeft<x && x<mRight && mBottom<y && y<mTop)
			return true;
		return false;
	}
	/**
	 * Ignored while the button is disabled. Focus tints the note light red, and losing it sets the
	 * colour back to white.
	 */
	public void SetFocus(boolean b)
	{
		if(!mIsEnable)
			return;
		mIsFocus=b;
		if(mIsFocus)
			mRectNote.SetColor(1.0f, 0.4f, 0.4f, 1.0f);
		else
			mRectNote.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	public boolean IsFocus()
	{
		return mIsFocus;
	}
}
