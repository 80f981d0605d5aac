/*
 * Runs a time-ordered script of commands on a drawable effect. The Add methods build command
 * objects and insert them into mListCmd, which is kept sorted by start time. Each Process call
 * takes a snapshot of that list and fires every command whose start time has passed since
 * mFirstTime. A fired command moves to mListCmdBK and sets up a scale, rotation, translation,
 * oscillation or alpha interpolation. Process then advances each active interpolation by one fixed
 * step and pushes the result through Translate, Scale, Rotate or SetColorAlpha. Child notes
 * receive the alpha and are drawn by OnDraw.
 */
package com.selnonor.mygamelib;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class EffectAni extends EffectBase {
	/**
	 * Field initializers run before this body, so mPos is (0,0) here. Alpha starts at 0, so the
	 * effect stays invisible until an alpha command or SetFirstAlpha runs. A value of 1 in each _t
	 * field means no interpolation is active.
	 */
	public EffectAni()
	{
		Translate(mPos.X,mPos.Y,0);
		mScale_t = 1.0f;
		mScale_dt = 0.0f;
		mScaleX = 1.0f;mScaleY=1.0f;
		Scale(mScaleX,mScaleY,1.0f);
		mAlpha_t = 1.0f;mAlpha_dt=0.0f;
		mAlphaColor = 0.0f;
		SetColorAlpha(0.0f);
	}
	/**
	 * Appends references to the source's pending commands and notes to this object's lists, so the
	 * same objects are shared. mListCmdBK, mFirstTime and any running interpolation are not
	 * copied. The copied position, alpha and scale are then reapplied to the base transform and
	 * the notes.
	 */
	public void CopyFrom(EffectAni pObj)
	{
		super.CopyFrom(pObj);
		this.mListCmd.addAll(pObj.mListCmd);
		this.mListCmdUpdated=true;
		
		this.mListNote.addAll(pObj.mListNote);
		mListNoteUpdated=true;
		
		mPos.X=pObj.mPos.X;
		mPos.Y=pObj.mPos.Y;
		mScaleX=pObj.mScaleX;
		mScaleY=pObj.mScaleY;
		mAlphaColor=pObj.mAlphaColor;
		
		Translate(mPos.X,mPos.Y,0);
		SetColorAlpha(mAlphaColor);
		Scale(mScaleX,mScaleY,1.0f);
	}
	/**
	 * The clone's mFirstTime is 0, so its script clock starts at its own first Process call.
	 */
	public EffectAni Clone()
	{
		EffectAni pObj = new EffectAni();
		pObj.CopyFrom(this);
		return pObj;
	}
	
	public float GetPosX()
	{
		return mPos.X;
	}
	public float GetPosY()
	{
		// Adds the current oscillation offset, so this is the Y actually passed to the base
		// transform.
		return mPos.Y+this.mTranslateSubY;
	}
	
	//first not cmd
	public void SetFirstPos(float fX,float fY)
	{
		mPos.X=fX;mPos.Y=fY;
		Translate(mPos.X,mPos.Y,0);
	}
	public void SetFirstAlpha(float fAlpha)
	{
		// Only notes already added receive this alpha, because SetColorAlpha walks the current
		// note list.
		mAlphaColor = fAlpha;
		SetColorAlpha(mAlphaColor);
	}
	public void SetFirstScale(float fScaleX,float fScaleY)
	{
		mScaleX=fScaleX;mScaleY=fScaleY;
		Scale(mScaleX,mScaleY,1.0f);
	}

	/**
	 * Codes stored in mTypeCmd and dispatched by the switch in Process.
	 */
	public static final int TypeCmdSetPos=0;
	public static final int TypeCmdSetFluctuation=1;//震荡
	public static final int TypeCmdSetTranslate=2;//移动
	public static final int TypeCmdSetScale=3;
	public static final int TypeCmdSetRotate=4;//旋转
	public static final int TypeCmdSetAlphaColor=5;
	public static final int TypeCmdSetAni=6;
	public static final int TypeCmdSetLoop=7;
	public static final int TypeCmdSetEnd=8;
	public static final int TypeCmdCallBack=9;
	
	/**
	 * Dirty flags: when true, the cached arrays are rebuilt on the next GetAllCmd or GetAllNote
	 * call.
	 */
	boolean mListCmdUpdated=true;
	boolean mListNoteUpdated=true;
	
	CmdBase[] mListCmdArray;
	/**
	 * Commands fired since the last loop command; the loop command re-queues them.
	 */
	Vector<CmdBase> mListCmdBK=new Vector<CmdBase>();
	Vector<CmdBase> mListCmd=new Vector<CmdBase>();
	NoteBase[] mListNoteArray;
	Vector<NoteBase> mListNote=new Vector<NoteBase>();
	
	/**
	 * Re-sorts after every insert so the list stays in ascending start order, which lets Process
	 * stop at the first command not yet due. Collections.sort is stable, so commands with equal
	 * start times keep their insertion order.
	 */
	private void AddCmd(CmdBase pObj)
	{synchronized(mListCmd){
		mListCmd.add(pObj);mListCmdUpdated=true;
		Collections.sort(mListCmd, new CmdCompare());
	}}
	
	private void RemoveCmd(CmdBase pObj)
	{synchronized(mListCmd){
		mListCmd.remove(pObj);mListCmdUpdated = true;
	}}
	/**
	 * Returns a cached snapshot, so the RemoveCmd and AddCmd calls made while Process iterates it
	 * do not change the array being walked.
	 */
	private CmdBase[] GetAllCmd()
	{
		if(mListCmdUpdated)
		{
			synchronized(mListCmd)
			{
				mListCmdArray=new CmdBase[mListCmd.size()];	
				mListCmd.toArray(mListCmdArray);
				
				mListCmdUpdated=false;
			}
		}
		return mListCmdArray;
	}
	
	public void AddNote(NoteBase pObj)
	{
		synchronized(mListNote)
		{
			mListNote.add(pObj);
			mListNoteUpdated=true;
		}
	}
	
	public NoteBase[] GetAllNote()
	{
		if(mListNoteUpdated)
		{
			synchronized(mListNote)
			{
				mListNoteArray=new NoteBase[mListNote.size()];	
				mListNote.toArray(mListNoteArray);
				mListNoteUpdated = false;
			}
		}
		return mListNoteArray;
	}
	

	/**
	 * Process has no switch case for this type, so its frame fields reach code only through an
	 * OnCmd override.
	 */
	public void AddCmdSetAni(int fromTime,int fromFrame,int nNoteIndex,int numFrame,int frameRate,boolean frameLoop)
	{
		CmdSetAni pObj=new CmdSetAni();
		pObj.mTypeCmd=TypeCmdSetAni;
		pObj.mFromTime=fromTime;
		pObj.mNoteIndex=nNoteIndex;
		pObj.mFromFrame=fromFrame;
		pObj.mNumFrame=numFrame;
		pObj.mFrameRate=frameRate;
		pObj.mFrameLoop=frameLoop;
		AddCmd(pObj);
	}
	public void AddCmdSetPos(int fromTime,float toX,float toY)
	{
		CmdSetPos pObj=new CmdSetPos();
		pObj.mTypeCmd=TypeCmdSetPos;
		pObj.mFromTime=fromTime;
		pObj.mX=toX;pObj.mY=toY;
		AddCmd(pObj);
	}
	/**
	 * The duration is toTime-fromTime. For example, 1000 to 1500 gives 500 ms, a step of 20/500 =
	 * 0.04, and so 25 Process calls. Process acts only on type 0.
	 */
	public void AddCmdSetTranslate(int fromTime,int toTime,int type,float toX,float toY)
	{
		CmdSetTranslate pObj=new CmdSetTranslate();
		pObj.mTypeCmd=TypeCmdSetTranslate;
		pObj.mFromTime=fromTime;
		pObj.mTypeTranslate=type;
		pObj.mPointToX=toX;pObj.mPointToY=toY;
		pObj.mAmountTime=toTime-fromTime;
		AddCmd(pObj);
	}
	/**
	 * Alpha moves from whatever alpha is current when the command fires to alphaTo.
	 */
	public void AddCmdSetAlphaColor(int fromTime,int toTime,int typeAlpha,float alphaTo)
	{
		CmdSetAlphaColor pObj=new CmdSetAlphaColor();
		pObj.mTypeCmd=TypeCmdSetAlphaColor;
		pObj.mFromTime=fromTime;
		pObj.mTypeAlphaSet=0;
		pObj.mAlphaTo=alphaTo;
		pObj.mAmountTime=toTime-fromTime;
		AddCmd(pObj);
	}
	//频率 每秒震几次
	public void AddCmdSetFluctuation(int fromTime,int toTime,int typeFluctuation,float amplitube,float frequency)
	{
		CmdSetFluctuation pObj=new CmdSetFluctuation();
		pObj.mTypeCmd=TypeCmdSetFluctuation;
		pObj.mFromTime=fromTime;
		pObj.mTypeFluctuation=typeFluctuation;
		pObj.mAmplitube=amplitube;
		pObj.mAmountTime=toTime-fromTime;
		pObj.mAngleSpeed=(float)(frequency*0.02f*2.0*Math.PI);
		AddCmd(pObj);
	}
	public void AddCmdSetRotate(int fromTime,int toTime,float angleFrom,float angleTo)
	{
		CmdSetRotate pObj=new CmdSetRotate();
		pObj.mTypeCmd=TypeCmdSetRotate;
		pObj.mFromTime=fromTime;
		pObj.mTypeRotate=0;
		pObj.mAngleFrom=angleFrom;pObj.mAngleTo=angleTo;
		pObj.mAmountTime=toTime-fromTime;
		AddCmd(pObj);
	}
	public void AddCmdSetScale(int fromTime,int toTime,int typeScale,float scaleToX,float scaleToY)
	{
		CmdSetScale pObj=new CmdSetScale();
		pObj.mTypeCmd=TypeCmdSetScale;
		pObj.mFromTime=fromTime;
		pObj.mTypeScale=0;
		pObj.mScaleToX=scaleToX;pObj.mScaleToY=scaleToY;
		pObj.mAmountTime=toTime-fromTime;
		AddCmd(pObj);
	}
	public void AddCmdSetCallBack(int fromTime,int id)
	{
		CmdSetCallback pObj=new CmdSetCallback();
		pObj.mTypeCmd=TypeCmdCallBack;
		pObj.mFromTime=fromTime;
		pObj.mCallbackId=id;
		AddCmd(pObj);
	}
	public void AddCmdSetLoop(int fromTime)
	{
		CmdBase pObj=new CmdBase();
		pObj.mTypeCmd=TypeCmdSetLoop;
		pObj.mFromTime=fromTime;
		AddCmd(pObj);
	}
	public void AddCmdSetEnd(int fromTime)
	{
		CmdBase pObj=new CmdBase();
		pObj.mTypeCmd=TypeCmdSetEnd;
		pObj.mFromTime=fromTime;
		AddCmd(pObj);
	}
	
	
	class CmdCompare implements Comparator<CmdBase> 
	{
        public int compare(CmdBase o1, CmdBase o2) 
        {
        	// Orders commands by ascending start time.
        	return o1.mFromTime-o2.mFromTime;
        }

		
    }
	public class CmdBase
	{
		public int mTypeCmd;
		public int mFromTime;
	}
	public class CmdSetAni extends CmdBase
	{
		public int mNoteIndex;
		public int mFrameRate;
		public int mFromFrame;
		public int mNumFrame;
		public boolean mFrameLoop;
	}
	public class CmdSetPos extends CmdBase
	{
		public int mTypeTranslate;
		public float mX,mY;
	}
	public class CmdSetTranslate extends CmdBase
	{
		public int mTypeTranslate;
		public float mPointToX,mPointToY;
		public int mAmountTime;
	}
	public class CmdSetFluctuation extends CmdBase
	{
		public int mTypeFluctuation;public float mAmplitube;//振幅
		public int mAmountTime;public float mAngleSpeed;
	}
	public class CmdSetCallback extends CmdBase{
		public int mCallbackId;
	}
	public class CmdSetScale extends CmdBase
	{
		public int mTypeScale;
		public float mScaleToX,mScaleToY;
		public int mAmountTime;
	}
	public class CmdSetAlphaColor extends CmdBase
	{
		public int mTypeAlphaSet;
		public float mAlphaTo;
		public int mAmountTime;
	}
	public class CmdSetRotate extends CmdBase
	{
		public int mTypeRotate;
		public float mAngleFrom,mAngleTo;
		public int mAmountTime;
	}
	
	/**
	 * Base position without the oscillation offset; Translate adds mTranslateSubY on top.
	 */
	Point2D mPos=new Point2D(0.0f,0.0f);
	float mTranslateY;
	float mTranslateSubY=0;
	@Override
	public void Translate(float x, float y, float z) {
		mTranslateY = y;
		super.Translate(x,y+mTranslateSubY,z);
	}
	
	
	/**
	 * 0 means the script has not started; the first Process call sets it.
	 */
	long mFirstTime;
	
	
	int mTypeTranslate;
	Point2D mTranFrom=new Point2D(0.0f,0.0f);
	Point2D mTranTo=new Point2D(0.0f,0.0f);
	/**
	 * t runs from 0 to 1 and is advanced by dt on each Process call. A t of 1 means the move is
	 * idle.
	 */
	float mTran_t=1.0f,mTran_dt=0.0f;
	
	int mTypeFluctuation;
	float mFluc_Ampli,mFluc_Ampli_dt;
	float mFluc_Angle,mFluc_Angle_dt,mFluc_AmountTime;
	boolean mFluc_IsLoop;
	
	float mAlphaFrom,mAlphaTo;
	float mAlpha_t,mAlpha_dt;
	float mAlphaColor;
	
	float mScale_ScaleFromX,mScale_ScaleFromY;
	float mScale_ScaleToX,mScale_ScaleToY;
	float mScale_t,mScale_dt;
	float mScaleX,mScaleY;
	
	float mRotate_AngleFrom,mRotate_AngleTo;
	float mRotate_t=1.0f,mRotate_dt;
	

	EffectAniCallback pEffectAniCallback;
	public void SetEffectAniCallback(EffectAniCallback pCallback)
	{
		pEffectAniCallback=pCallback;
	}
	public void OnCmd(CmdBase cmd,EffectAni ani)
	{
		
	}
	/**
	 * Before the first Process call mFirstTime is 0, so this returns raw epoch milliseconds.
	 */
	public long GetCurTime()
	{
		return System.currentTimeMillis()-mFirstTime;
	}
	/**
	 * Command firing uses wall-clock time, but every interpolation advances a fixed amount per
	 * call. Animation speed therefore depends on how often this is called, which is assumed to be
	 * every 20 ms.
	 */
	@Override
	protected void Process() {
		
		if(mFirstTime==0)
			mFirstTime=System.currentTimeMillis();
		
		long curTime=System.currentTimeMillis()-mFirstTime;
		CmdBase[] l=GetAllCmd();
		// each Process() call is treated as one 20 ms frame
		final int oneFrameTime=20;
		for(int i=0;i<l.length;i++)
		{
			// Because the list is sorted, every later command is also not yet due.
			if(l[i].mFromTime>curTime)
				break;
			if(l[i].mFromTime<=curTime)
			{
				// The command is removed and backed up before dispatch, and the OnCmd hook sees it
				// first.
				RemoveCmd(l[i]);
				mListCmdBK.add(l[i]);
				OnCmd(l[i],this);
				
				switch(l[i].mTypeCmd)
				{
				default:break;
				case TypeCmdSetPos:
				{
					CmdSetPos pObj=(CmdSetPos)l[i];
					// Setting t to 1 with from equal to to cancels any running translation.
					mTran_t=1.0f;
					mPos.X=pObj.mX;mPos.Y=pObj.mY;
					mTranFrom.X=mPos.X;mTranFrom.Y=mPos.Y;
					mTranTo.X=mPos.X;mTranTo.Y=mPos.Y;
					Translate(mPos.X,mPos.Y,0);
				}
				break;
				case TypeCmdSetTranslate:
				{
					CmdSetTranslate pObj=(CmdSetTranslate)l[i];
					if(pObj.mTypeTranslate==0)
					{
						mTypeTranslate=pObj.mTypeTranslate;
						// A zero duration gives an infinite step, so t clamps to 1 on the first
						// frame and the move jumps.
						mTran_t=0f;mTran_dt=(float)oneFrameTime/pObj.mAmountTime;
						mTranFrom.X=mPos.X;mTranFrom.Y=mPos.Y;
						mTranTo.X=pObj.mPointToX;mTranTo.Y=pObj.mPointToY;
					}
				}
				break;
				case TypeCmdSetScale:
				{
					CmdSetScale pObj=(CmdSetScale)l[i];
					if(pObj.mTypeScale==0)
					{
						// Scaling starts from the current scale, not from any stored target.
						mScale_ScaleFromX=mScaleX;mScale_ScaleFromY=mScaleY;
						mScale_ScaleToX=pObj.mScaleToX;mScale_ScaleToY=pObj.mScaleToY;
						mScale_t=0f;mScale_dt=(float)oneFrameTime/pObj.mAmountTime;
					}
				}
				break;
				case TypeCmdSetRotate:
				{
					CmdSetRotate pObj=(CmdSetRotate)l[i];
					if(pObj.mTypeRotate==0)
					{
						mRotate_AngleFrom=pObj.mAngleFrom;mRotate_AngleTo=pObj.mAngleTo;
						mRotate_t=0f;mRotate_dt=(float)oneFrameTime/pObj.mAmountTime;
					}
				}
				break;
				case TypeCmdSetFluctuation:
				{
					CmdSetFluctuation pObj=(CmdSetFluctuation)l[i];
					mTypeFluctuation=pObj.mTypeFluctuation;
					// The amplitude shrinks linearly to zero over the duration. For example,
					// amplitude 10 over 500 ms means 25 frames and a decrement of 0.4 per frame.
					mFluc_Ampli=pObj.mAmplitube;mFluc_Ampli_dt=mFluc_Ampli/((float)pObj.mAmountTime/oneFrameTime);
					mFluc_Angle=0f;mFluc_Angle_dt=pObj.mAngleSpeed;
					mFluc_AmountTime=pObj.mAmountTime;
					mFluc_IsLoop=false;
					// Type 1 with a non-positive duration oscillates at constant amplitude
					// indefinitely.
					if(pObj.mAmountTime<=0&&mTypeFluctuation==1)
						mFluc_IsLoop = true;
				}
				break;
				case TypeCmdSetAlphaColor:
				{
					CmdSetAlphaColor pObj=(CmdSetAlphaColor)l[i];
					if(pObj.mTypeAlphaSet==0)
					{
						mAlphaFrom=mAlphaColor;mAlphaTo=pObj.mAlphaTo;
						mAlpha_t=0f;mAlpha_dt=(float)oneFrameTime/pObj.mAmountTime;
					}
				}
				break;
				case TypeCmdSetLoop:
				{
					for(int j=0;j<mListCmdBK.size();j++)
					{
						AddCmd(mListCmdBK.get(j));
					}
					mListCmdBK.clear();
					// Restarts the clock so re-queued commands fire again relative to this moment.
					mFirstTime = System.currentTimeMillis();
				}
				break;
				case TypeCmdSetEnd:
				{
					// The rest of this Process call, including the interpolation steps, still
					// runs.
					Free();
				}
				break;
				case TypeCmdCallBack:
				{
					// Without a registered callback the command is consumed silently.
					if(this.pEffectAniCallback!=null)
					{
						CmdSetCallback pObj=(CmdSetCallback)l[i];
						this.pEffectAniCallback.OnEffectAniCallback(pObj.mCallbackId);
					}
				}
				break;
				}
			}
		}
		
		if(mScale_t<1.0f)
		{
			mScale_t+=mScale_dt;if(mScale_t>1.0f)mScale_t=1.0f;
			mScaleX=mScale_ScaleFromX*(1-mScale_t)+mScale_ScaleToX*mScale_t;
			mScaleY=mScale_ScaleFromY*(1-mScale_t)+mScale_ScaleToY*mScale_t;
			Scale(mScaleX,mScaleY,1.0f);
		}
		if(mRotate_t<1.0f)
		{
			mRotate_t+=mRotate_dt;if(mRotate_t>1.0f)mRotate_t=1.0f;
			Rotate(mRotate_AngleFrom*(1-mRotate_t)+mRotate_AngleTo*mRotate_t,0,0,1.0f);
		}
		// Only translation type 0 is animated.
		if(mTran_t<1.0f&&mTypeTranslate==0)
		{
			mTran_t+=mTran_dt;if(mTran_t>1.0f)mTran_t=1.0f;
			mPos.X=mTranFrom.X*(1-mTran_t)+mTranTo.X*mTran_t;
			mPos.Y=mTranFrom.Y*(1-mTran_t)+mTranTo.Y*mTran_t;
			Translate(mPos.X,mPos.Y,0);
		}
		if(mFluc_Ampli>0)
		{
			// Type 0 decays the amplitude each frame. When it reaches 0 the offset becomes 0 and
			// the block stops running.
			if(mTypeFluctuation==0)
			{
				mFluc_Ampli-=mFluc_Ampli_dt;
				if(mFluc_Ampli<0)mFluc_Ampli=0;
				
				mFluc_Angle+=mFluc_Angle_dt;
				mTranslateSubY=(float)(mFluc_Ampli*Math.sin(mFluc_Angle));
			}
			if(mTypeFluctuation==1)
			{
				// Type 1 keeps the amplitude constant and counts down the duration, then sets the
				// amplitude to 0, which returns the offset to 0.
				if(!mFluc_IsLoop)
				{
					mFluc_AmountTime-=oneFrameTime;
					if(mFluc_AmountTime<=0)mFluc_Ampli=0.0f;
				}
				mFluc_Angle+=mFluc_Angle_dt;
				mTranslateSubY=(float)(mFluc_Ampli*Math.sin(mFluc_Angle));
			}
			
			// Reapplies the position so the new vertical offset reaches the base transform.
			Translate(mPos.X,mPos.Y,0);
		}
		if(mAlpha_t<1.0f)
		{
			mAlpha_t+=mAlpha_dt;if(mAlpha_t>1.0f)mAlpha_t=1.0f;
			mAlphaColor=mAlphaFrom*(1-mAlpha_t)+mAlphaTo*mAlpha_t;
			SetColorAlpha(mAlphaColor);
		}
	}
	
	@Override
	public void SetColorAlpha(float f) {
		NoteBase[] l=GetAllNote();
		for(int i=0;i<l.length;i++)
		{
			l[i].SetColorAlpha(f);
		}
	}
	
	@Override
	protected void OnDraw(GL10 gl) {
		NoteBase[] l=GetAllNote();
		for(int i=0;i<l.length;i++)
		{
			l[i].Draw(gl);
		}
	}
	
}
