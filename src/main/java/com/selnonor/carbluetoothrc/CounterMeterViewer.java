/*
 * Animates a gauge needle over a fixed dial to show a speed step from 0 to 9. Init must run first
 * to fill the angle table and create both notes. SetSpeed looks up the old and new angles and
 * starts an animation, and Process, called each frame, plays it out by linear interpolation.
 */
package com.selnonor.carbluetoothrc;

import com.selnonor.mygamelib.Point2D;
import com.selnonor.mygamelib.RectNote;
import com.selnonor.mygamelib.Size2D;

public class CounterMeterViewer
{
	PaperMain pPaperMain;
	RectNote mNoteDongHo;
	RectNote mNoteKimDongHo;
	float mPx;
	float mPy;
	float mSize;
	float mAngleFrom;
	float mAngleTo;
	float animProgress;
	float mAngle;
	int mSpeed;
	float[] mArraySpeedAngle;
	public CounterMeterViewer(float posX,float posY,float size,PaperMain paper)
	{
		pPaperMain=paper;
		mPx=posX+(size/2);
		mPy=GlobalMembers.HeightScreenOpenGL-(posY+(size/2));
		mSize=size;
		mArraySpeedAngle=new float[10];
	}
	public void Init()
	{
		mSpeed=0;
		animProgress=1.0f;
		mArraySpeedAngle[0]=0.0f;
		mArraySpeedAngle[1]=26.0f;
		mArraySpeedAngle[2]=52.0f;
		mArraySpeedAngle[3]=81.0f;
		mArraySpeedAngle[4]=110.0f;
		mArraySpeedAngle[5]=140.0f;
		mArraySpeedAngle[6]=171.0f;
		mArraySpeedAngle[7]=204.0f;
		mArraySpeedAngle[8]=232.0f;
		mArraySpeedAngle[9]=260.0f;
		
		mNoteDongHo=new RectNote(new Point2D(mPx,mPy),new Size2D(mSize,mSize), GlobalMembers.mTextureManger.GetTexture(TextureIdName.DongHo), true, 1);
		mNoteKimDongHo=new RectNote(new Point2D(.0f,.0f), new Size2D(mSize,mSize), GlobalMembers.mTextureManger.GetTexture(TextureIdName.KimDongHo), true, 1);
		mNoteKimDongHo.Translate(mPx, mPy, .0f);
		mNoteKimDongHo.Rotate(mSpeed*28, .0f, .0f, 1.0f);
		pPaperMain.AddNote(mNoteDongHo);
		pPaperMain.AddNote(mNoteKimDongHo);
	}
	/**
	 * Progress grows by 0.2 per call and is clamped at 1, so a change finishes in five frames. For
	 * example, speed 0 to 3 gives -16.2 degrees after the first frame (0.2 of -81).
	 */
	public void Process()
	{
		if(animProgress>=1.0f)
			return;
		animProgress+=.2f;
		if(animProgress>1.0f)
			animProgress=1.0f;
		mAngle=mAngleFrom*(1.0f-animProgress)+mAngleTo*animProgress;
		mNoteKimDongHo.Rotate(mAngle, .0f, .0f, 1.0f);
	}
	/**
	 * The speed indexes mArraySpeedAngle, so only 0 to 9 are valid, and both angles are negated.
	 * The start angle is the table angle of the previous speed, not the needle's current angle, so
	 * a change made mid-animation starts from that step.
	 */
	public void SetSpeed(int speed)
	{
		if(speed==mSpeed)
			return;
		animProgress=.0f;
		mAngleFrom=-mArraySpeedAngle[mSpeed];
		mSpeed=speed;
		mAngleTo=-mArraySpeedAngle[mSpeed];
	}
}
