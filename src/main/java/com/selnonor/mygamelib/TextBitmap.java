/*
 * Draws a string glyph by glyph from per-character vertex and texture coordinate buffers, such as
 * the ones TextBitmapCreater.CreateText supplies. Each glyph advances the pen by size times its
 * width ratio plus 0.2. The total width is summed in the constructor and in SetText, so that
 * centred text can start half of it to the left.
 */
package com.selnonor.mygamelib;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * 动态生成的文字位图元素
 * @see RectNote
 */
public class TextBitmap extends NoteBase
{
	private String mText;
	private float mPx;
	private float mPy;
	private float mSize;
	private float[] mArraySizeChar;
	private int mTextureID;
	private FloatBuffer[] mVertexsBuffers;
	private FloatBuffer[] mTextureCoordBuffers;
	private ShortBuffer mIndicesBuffer;
	private char mBeginChar;
	boolean mCenterText;
	private float mWidthText;
	
	public TextBitmap() 
	{
	}
	
	/**
	 * @param text 字符文本
	 * @param px|py 位置
	 * @param size size==1时为正常大小，即一个单位1个字符
	 * @param textureID 文字位图ID
	 * @param arraySizeChar 和字符的宽高比,各比例均在（0，1]
	 * @param vertexsBuffers 文字位图使用如TextBitmapCreater类中创建的点序列
	 * @param textureCoordBuffers 相应文字位图纹理坐标
	 * @param indicesBuffer 点渲染顺序
	 * @param beginChar 第一个位图对应的字符
	 */
	public TextBitmap(String text, float px, float py, float size,
			int textureID, float[] arraySizeChar,FloatBuffer[]	vertexsBuffers,
			FloatBuffer[]	textureCoordBuffers,ShortBuffer indicesBuffer,char beginChar)
	{
		super();
		mText = text;
		mPx = px;
		mPy = py;
		mSize = size;
		mTextureID = textureID;
		mArraySizeChar = arraySizeChar;
		mVertexsBuffers=vertexsBuffers;
		mTextureCoordBuffers=textureCoordBuffers;
		mIndicesBuffer = indicesBuffer;
		mBeginChar=beginChar;

		// Text is left-aligned by default, starting at mPx.
		mCenterText=false;
		mWidthText=0;
		// The width table is indexed by the raw character code, unlike the glyph buffers. With
		// size 10 and ratios 0.5 and 0.6 for "12", the width is 5.2+6.2=11.4, which includes the
		// last 0.2 gap.
		for (int i = 0; i < mText.length(); i++) 
		{
			char tempchar=mText.charAt(i);
			mWidthText+=mSize*mArraySizeChar[tempchar]+0.2f;
		}
	}
	
	public void SetCenterText(boolean val)
	{
		mCenterText=val;
	}
	
	/**
	 * The width is recomputed with the mSize fixed at construction.
	 */
	public void SetText(String text)
	{
		mText=text;
		mWidthText=0;
		for (int i = 0; i < mText.length(); i++) 
		{
			char tempchar=mText.charAt(i);
			mWidthText+=mSize*mArraySizeChar[tempchar]+0.2f;
		}
	}
	
	@Override
	protected void OnDraw(GL10 gl) 
	{
		// When centred, the text starts at mPx minus half the width; for the 11.4 example, that is
		// mPx-5.7.
		float currentX=mPx;
		
		if (mCenterText) 
		{
			currentX-=mWidthText/2;
		}

		for (int i = 0; i < mText.length(); i++) 
		{
			char tempchar=mText.charAt(i);
			
			// Glyph buffers start at mBeginChar; with '0' as the first character, '5' uses buffer
			// 5.
			int drawIndex=tempchar-mBeginChar;
			
			// Each glyph's translate and scale are undone by the matching pop, and the horizontal
			// position is carried in currentX instead of the matrix.
			gl.glPushMatrix();
			
			//坐标平移，考虑不同点的不同高度变化，使用不同的buffer，并且考虑宽大小
			gl.glTranslatef(currentX, mPy, 0);
			
			//由于纹理坐标使用的是归一化坐标，所以要恢复实际的纹理大小，
			gl.glScalef(mSize, mSize, 0);
			
			currentX+=mSize*mArraySizeChar[tempchar]+0.2f;
			
			gl.glEnable(GL11.GL_TEXTURE_2D);
			
			//绑定纹理
			gl.glBindTexture(GL11.GL_TEXTURE_2D,mTextureID);
			
			//纹理坐标缓冲区
			gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			
			//设定纹理坐标
			gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mTextureCoordBuffers[drawIndex]);
			
			
			//顶点坐标缓冲区
			gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			
			//设定顶点坐标
			gl.glVertexPointer(3, GL11.GL_FLOAT, 0, mVertexsBuffers[drawIndex]);
			
			//使用正方形填充纹理
			gl.glDrawElements(GL11.GL_TRIANGLES,mIndicesBuffer.capacity(),GL11.GL_UNSIGNED_SHORT,mIndicesBuffer);
			
			gl.glPopMatrix();
		}
	}
	
	/**
	 * All arrays and buffers are copied by reference, so the copy draws from the same glyph data.
	 */
	public void CopyFrom(TextBitmap source)
	{
		super.CopyFrom(source);
		mText = source.mText;
		mPx = source.mPx;
		mPy = source.mPy;
		mSize = source.mSize;
		mTextureID = source.mTextureID;
		mArraySizeChar = source.mArraySizeChar;
		mVertexsBuffers=source.mVertexsBuffers;
		mTextureCoordBuffers=source.mTextureCoordBuffers;
		mIndicesBuffer = source.mIndicesBuffer;
		mBeginChar=source.mBeginChar;
		mWidthText=source.mWidthText;
		mCenterText=source.mCenterText;
	}
	
	public TextBitmap Clone()
	{
		TextBitmap result=new TextBitmap();
		result.CopyFrom(this);
		return result;
	}
}
