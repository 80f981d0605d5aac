/*
 * Draws a ring of eight arrows around a centre point and a car sprite that slides from the centre
 * toward the arrow picked by a direction code. The constructor turns a top-left position into a
 * centre, flipping Y against the OpenGL screen height. Init must run next to build the notes and
 * arrow points. After that, SetCarDir picks the target and restarts the motion, and Process,
 * called once per frame, moves the car along the straight line from the centre to that target.
 */
package com.selnonor.carbluetoothrc;

import com.selnonor.mygamelib.MathGame;
import com.selnonor.mygamelib.Point2D;
import com.selnonor.mygamelib.RectNote;
import com.selnonor.mygamelib.Size2D;

public class ArrowCar
{
	PaperMain pPaperMain;
	RectNote mCar;
	RectNote arrArrow[];
	Point2D mCenterArrows;
	float mPx;
	float mPy;
	float mSize;
	/**
	 * Index i holds the arrow point at i*45 degrees from the point straight above the centre, in
	 * the same order as arrArrow.
	 */
	Point2D mPointArrows[];
	float moveProgress=.0f; //quá trình di chuyển của xe từ hướng từ tới hướng ko
	int mCarDir;
	Point2D mPointCarTo,mPointCarFrom;
	Point2D mPointCar;
	public ArrowCar(float posX,float posY,float size,PaperMain paper)
	{
		pPaperMain=paper;
		arrArrow=new RectNote[8];
		mCenterArrows=new Point2D();
		mPointArrows=new Point2D[8];
		mPointCarTo=new Point2D();
		mPointCar=new Point2D();
		mPx=posX+(size/2);
		mPy=GlobalMembers.HeightScreenOpenGL-posY-(size/2);
		mSize=size;
	}
	public void Init()
	{
		mCarDir=0;
		float sizeSmall;
		float distance=mSize/2;
		float centerX=mPx;
		float centerY=mPy;
		sizeSmall=mSize/4;
		mCenterArrows.X=centerX;
		mCenterArrows.Y=centerY;
		// These hold the mCenterArrows object itself, not copies, and SetCarDir also points them
		// at the centre or at an arrow point, so Process only reads them.
		mPointCarTo=mCenterArrows;
		mPointCarFrom=mCenterArrows;
		mPointCar.X=mPointCarTo.X;
		mPointCar.Y=mPointCarFrom.Y;
		// Each arrow starts distance-sizeSmall/2 above the origin, is turned by index*45 and is
		// then moved to the centre; with mSize 80 that is 40-10 = 30 units out.
		for(int index=0;index<8;index++)
		{
			arrArrow[index]=new RectNote(new Point2D(0,distance-((sizeSmall)/2)), new Size2D(sizeSmall,sizeSmall), GlobalMembers.mTextureManger.GetTexture(TextureIdName.Arrow), true, 2);
			arrArrow[index].Rotate(index*45, .0f, .0f, 1.0f);
			arrArrow[index].Translate(centerX, centerY, .0f);
			arrArrow[index].SetColor(0.0f, 1.0f, 0.0f, 0.5f);
			pPaperMain.AddNote(arrArrow[index]);
			mPointArrows[index]=new Point2D(centerX,centerY+(distance-(sizeSmall/2)));
			MathGame.RotatePoint2D(mPointArrows[index], mCenterArrows, index*45);
		}
		mCar=new RectNote(new Point2D(.0f,.0f), new Size2D(sizeSmall,sizeSmall), GlobalMembers.mTextureManger.GetTexture(TextureIdName.Car), true, 2);
		mCar.Rotate(.0f,.0f, .0f,1.0f);
		mCar.Translate(mPointCar.X, mPointCar.Y, .0f);
		pPaperMain.AddNote(mCar);
	}
	/**
	 * Repeating the current code returns early, so the slide is not restarted. Codes 1 to 8 aim at
	 * mPointArrows[code-1], and 0 sends the car to the centre. Any other code resets the progress
	 * but keeps the old target.
	 */
	public void SetCarDir(int dir)
	{
		if(mCarDir==dir)
			return;
		mCarDir=dir;
		moveProgress=.0f;
		mPointCarFrom=mCenterArrows;
		switch(mCarDir)
		{
		case 0:
		{
			mPointCarTo=mCenterArrows;			
			mCar.Rotate(.0f,.0f,.0f,1.0f);
		}break;
		case 1:
		{
			mPointCarTo=mPointArrows[0];
			mCar.Rotate((mCarDir-1)*45, .0f,.0f, 1.0f);
		};break;
		case 2:
		{
			mPointCarTo=mPointArrows[1];
			mCar.Rotate((mCarDir-1)*45, .0f,.0f, 1.0f);
		};break;
		case 3:
		{
			mPointCarTo=mPointArrows[2];
			mCar.Rotate((mCarDir-1)*45, .0f,.0f, 1.0f);
		}break;
		case 4:
		{
			mPointCarTo=mPointArrows[3];
			mCar.Rotate(-45.0f, .0f,.0f, 1.0f);
		}break;
		case 5:
		{
			mPointCarTo=mPointArrows[4];
			mCar.Rotate(0, .0f,.0f, 1.0f);
		}break;
		case 6:
		{
			mPointCarTo=mPointArrows[5];
			mCar.Rotate(45, .0f,.0f, 1.0f);
		}break;
		case 7:
		{
			mPointCarTo=mPointArrows[6];
			mCar.Rotate((mCarDir-1)*45, .0f,.0f, 1.0f);
		}break;
		case 8:
		{
			mPointCarTo=mPointArrows[7];
			mCar.Rotate((mCarDir-1)*45, .0f,.0f, 1.0f);
		}break;
		default:break;
		}
	}
	/**
	 * Progress grows by 0.05 per call, so a slide takes about 20 frames and then starts over near
	 * the centre. At 0.5 the car sits halfway: centre (100,100) and target (100,130) give
	 * (100,115). With code 0 both ends are the centre, so the car stays still.
	 */
	public void Process()
	{
		if(moveProgress>=1.0f)
			moveProgress=.0f;
		moveProgress+=0.05f;
		mPointCar.X=mPointCarFrom.X*(1.0f-moveProgress)+mPointCarTo.X*moveProgress;
		mPointCar.Y=mPointCarFrom.Y*(1.0f-moveProgress)+mPointCarTo.Y*moveProgress;
		mCar.Translate(mPointCar.X, mPointCar.Y, .0f);
	}
}
