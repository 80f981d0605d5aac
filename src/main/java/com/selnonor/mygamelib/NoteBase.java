/*
 * Base for drawable notes: it holds colour, texture id, draw order, an optional translate, rotate
 * and scale, and an optional drop shadow. Subclasses supply only the geometry through OnDraw; Draw
 * sets the colour and matrix around it. With a shadow, Draw calls OnDraw twice, first in black at
 * the shadow offset, then in the note's own colour. The setters keep a flag per transform, which
 * stays false for identity values, so Draw skips the matrix work whenever nothing applies.
 */
package com.selnonor.mygamelib;

import javax.microedition.khronos.opengles.GL10;

/**
 * 基础绘制对象
 */
public abstract class NoteBase
{
	boolean mVisible = true;
	boolean mAbsolutePostion;
	boolean mHadRotate;
	boolean mHadScale;
	boolean mHadTranslate;
	TranslateParam mTranslate;
	RotateParam mRotate;
	ScaleParam mScale;
	protected float mShadowPx;
	protected float mShadowPy;
	protected float mShadowAlpha = 1.0f;
	protected boolean mIsHadShadow = false;
	/** 用于渲染先后顺序 **/
	public int mIndexOnDraw = 0;
	/** 使用的纹理图片 */
	protected int mTextureId = -1;
	/** 图形的颜色 */
	protected float mColorRed = 1;
	protected float mColorGreen = 1;
	protected float mColorBlue = 1;
	protected float mColorAlpha = 1;

	/**
	 * The transform parameter objects are created once here and changed in place by the setters
	 * and CopyFrom.
	 */
	public NoteBase()
	{
		mAbsolutePostion = false;
		mTranslate = new TranslateParam();
		mRotate = new RotateParam();
		mScale = new ScaleParam();
	}
	
	public void SetShadow(float px, float py, float alpha)
	{
		mIsHadShadow = true;
		mShadowPx = px;
		mShadowPy = py;
		mShadowAlpha = alpha;
	}
	
	public void SetVisible(boolean visible)
	{
		this.mVisible = visible;
	}

	public void SetColor(float red, float green, float blue, float alpha)
	{
		mColorRed = red;
		mColorGreen = green;
		mColorBlue = blue;
		mColorAlpha = alpha;
	}
	
	public void SetColorAlpha(float alpha)
	{
		mColorAlpha = alpha;
	}
	
	public void SetTextureId(int textureId)
	{
		mTextureId = textureId;
	}
	
	public void SetAbsolutePostion(boolean absolutePostion) 
	{
		this.mAbsolutePostion = absolutePostion;
	}
	
	
	public void CopyFrom(NoteBase note)
	{
		mTextureId = note.mTextureId;
		mColorRed = note.mColorRed;
		mColorGreen = note.mColorGreen;
		mColorBlue = note.mColorBlue;
		mColorAlpha = note.mColorAlpha;
		mIndexOnDraw = note.mIndexOnDraw;
		mAbsolutePostion = note.mAbsolutePostion;
		
		mHadTranslate = note.mHadTranslate;
		mHadScale = note.mHadScale;
		mHadRotate = note.mHadRotate;
		// Values are copied only for transforms whose flag is set; the others keep old values that
		// Draw ignores while the flag is false.
		if (mHadTranslate)
		{
			mTranslate.X = note.mTranslate.X;
			mTranslate.Y = note.mTranslate.Y;
			mTranslate.Z = note.mTranslate.Z;
		}
		
		if (mHadRotate)
		{
			mRotate.Angle = note.mRotate.Angle;
			mRotate.X = note.mRotate.X;
			mRotate.Y = note.mRotate.Y;
			mRotate.Z = note.mRotate.Z;
		}
		
		if (mHadScale)
		{
			mScale.X = note.mScale.X;
			mScale.Y = note.mScale.Y;
			mScale.Z = note.mScale.Z;
		}

		mShadowPx = note.mShadowPx;
		mShadowPy = note.mShadowPy;
		mShadowAlpha = note.mShadowAlpha;
		mIsHadShadow = note.mIsHadShadow;
		mVisible = note.mVisible;
	}
	
	/**
	 * 设置渲染顺序
	 * @param index
	 * 			渲染顺序
	 */
	public void SetIndexOnDraw(int index)
	{
		mIndexOnDraw = index;
	}
	
	/**
	 * 坐标轴位移
	 * @param x
	 * @param y
	 * @param z
	 */
	public void Translate(float x,float y,float z)
	{
		// An all-zero offset clears the flag and leaves mTranslate as it was, which is harmless
		// because Draw reads it only while the flag is set.
		if (x == 0 && y == 0 && z == 0)
		{
			mHadTranslate = false;
		}else
		{
			mHadTranslate = true;
			mTranslate.X = x;
			mTranslate.Y = y;
			mTranslate.Z = z;
		}
	}
	
	/**
	 * 坐标轴缩放
	 * @param x
	 * @param y
	 * @param z
	 */
	public void Scale(float x,float y,float z)
	{
		if (x == 1 && y == 1 && z == 1)
		{
			mHadScale = false;
		}else
		{
			mHadScale = true;
			mScale.X = x;
			mScale.Y = y;
			mScale.Z = z;
		}
	}
	
	/**
	 * 坐标轴旋转
	 * @param angle
	 * @param x
	 * @param y
	 * @param z
	 */
	public void Rotate(float angle,float x,float y,float z)
	{
		//角度不为0旋转才有意义
		if (angle != 0)
		{
			mHadRotate = true;
			mRotate.Angle = angle;
			mRotate.X = x;
			mRotate.Y = y;
			mRotate.Z = z;
		}else
		{
			mHadRotate = false;
		}
	}

	/**
	 * 绘制自身
	 * @param gl
	 */
	public void Draw(GL10 gl)
	{
		if (!mVisible)
		{
			return;
		}
		
		
		if (mIsHadShadow)
		{
			// Shadow alpha is scaled by the body alpha, e.g. 0.5 × 0.8 = 0.4, so fading the note
			// also fades its shadow.
			gl.glColor4f(0, 0, 0, mShadowAlpha * mColorAlpha);
			
			gl.glPushMatrix();
			
			// 先进行平移; the note's own translation counts only while mHadTranslate is set
			if (mHadTranslate)
			{
				// The shadow offset adds to the note's own translation: translate (1, 2, 0) with
				// shadow (0.1, -0.1) gives (1.1, 1.9, 0).
				gl.glTranslatef(mTranslate.X + mShadowPx, mTranslate.Y + mShadowPy, mTranslate.Z);
			}else
			{
				gl.glTranslatef(mShadowPx, mShadowPy, 0);
			}
			// 再进行旋转变换
			if (mHadRotate)
			{
				gl.glRotatef(mRotate.Angle, mRotate.X, mRotate.Y,mRotate.Z);
			}
			
			// 再进行放大变换
			if (mHadScale)
			{
				gl.glScalef(mScale.X, mScale.Y, mScale.Z);
			}
			
			OnDraw(gl);
			
			gl.glPopMatrix();
		}
		
		// Must come after the shadow pass, which left the current colour black.
		gl.glColor4f(mColorRed, mColorGreen, mColorBlue,mColorAlpha);
		
		// The matrix is pushed only when some transform applies, so an untransformed note draws in
		// the caller's matrix.
		if (mHadTranslate || mHadScale || mHadRotate)
		{
			gl.glPushMatrix();
			
			if (mHadTranslate)
			{
				//先进行平移
				gl.glTranslatef(mTranslate.X, mTranslate.Y, mTranslate.Z);
			}
		
			if (mHadRotate)
			{
				//再进行旋转变换
				gl.glRotatef(mRotate.Angle, mRotate.X, mRotate.Y,mRotate.Z);
			}
		
			if (mHadScale)
			{
				//再进行放大变换
				gl.glScalef(mScale.X, mScale.Y, mScale.Z);
			}
		
			OnDraw(gl);
			
			gl.glPopMatrix();
			
		}else
		{
			OnDraw(gl);
		}
		
	}
	
	
	/**
	 * May run twice per Draw and must draw in the current matrix and colour without changing them
	 * for its caller.
	 */
	protected abstract void OnDraw(GL10 gl);

}
