/*
 * Splits a grid texture atlas into cells, numbered left to right and top to bottom, for
 * consecutive characters starting at bitBegin. For each cell it builds a unit-high glyph quad as
 * wide as that character's width ratio, plus texture coordinates trimmed to match. All glyphs
 * share a single six-index buffer. CreateText hands these arrays to a TextBitmap, and DrawText
 * draws a string directly with the same layout.
 */
package com.selnonor.mygamelib;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * 动态生成的文字位图创建器
 * @see TextBitmap
 * @see RectNote
 */
public class TextBitmapCreater 
{
	private int TextureID;
	private float[] mArraySizeChar;
	private FloatBuffer[] mVertexsBuffers;
	private FloatBuffer mTextureCoordBuffers[];
	private ShortBuffer mIndicesBuffer;
	//列
	private int mNumCol;
	//行
	private int mNumRow;
	//纹理中第一个位图对应的字符，如果ascii字符0-9的顺序为48-57
	private char mBeginChar;
	
	/**
	 * 构造函数，按照纹理中位图的排列进行点填充，所有图素都使用单位1的大小。
	 * @param texID 位图纹理ID
	 * @param numCol 横向位图个数
	 * @param numRow 纵向位图个数
	 * @param widthCharArray 以256范围ascii字符到和字符宽比的映射,[0-255]->(0,1),
	 * 如传入null，则所有字符为等宽字符
	 * @param scaley 文字纹理高度所占的比例,在(0<scaley<=1)范围变化
	 * @param bitBegin 纹理中第一个位图对应的字符，如果ascii字符0-9的顺序为48-57。
	 * 
	 */
	public TextBitmapCreater(int texID, int numCol, int numRow,
			float[] widthCharArray, float scaley,char bitBegin)
	{
		mBeginChar=bitBegin;
		TextureID = texID;
		mNumCol = numCol;
		mNumRow = numRow;
		
		// Every width ratio defaults to 1. A non-null widthCharArray needs at least 256 entries,
		// and only values strictly between 0 and 1 replace the default.
		mArraySizeChar=new float[256];
		//ascii 字符的数目为256
		for (int i = 0; i < 256; i++) 
		{
			mArraySizeChar[i]=1;
		}
		
		//如果传入的大小不为null
		if (widthCharArray!=null) 
		{
			for (int i = 0; i < 256; i++) 
			{
				if (widthCharArray[i]>0&&widthCharArray[i]<1) 
				{
					mArraySizeChar[i]=widthCharArray[i];
				}
			}
		}
		
		mVertexsBuffers=new FloatBuffer[256];
		mTextureCoordBuffers=new FloatBuffer[256];
		
		// Only the first numCol*numRow slots of the 256 buffer slots are filled.
		for (int i = 0; i < mNumCol*mNumRow; i++) 
		{
			char current=(char) (mBeginChar+i);
			// widthSpace is the unused horizontal fraction of the cell. The quad's top-left corner
			// is the origin, and the quad extends one unit downward.
			float widthSpace=1-mArraySizeChar[current];
			
			float []verticesBuffer=new float[]
			{		
					//左上角
					0,0,0,
					//右上角
					mArraySizeChar[current],0,0,  
					//右下角
					mArraySizeChar[current],-1,0,
					//左下角
					0,-1,0,  
			};
			mVertexsBuffers[i]=CommonUtility.Convert2FloatBuffer(verticesBuffer);
			
			// The cell's rectangle is trimmed by half of widthSpace on each side and half of
			// (1-scaley) at the top and bottom. For example, 16 columns, ratio 0.5 and col 2 give
			// u from 0.140625 to 0.171875.
			int col=i%mNumCol;
			int row=i/mNumCol;
			float widthChar=1.0f/mNumCol;
			float heightChar=1.0f/mNumRow;
			float smallSpace=1.0f-scaley;
			
			//纹理坐标，与顶点坐标一一对应
			float []textureCoord=new float[]
			{
					//左上角
					col*widthChar+widthSpace*widthChar/2,
					row*heightChar+smallSpace*heightChar/2,	
					//右上角
					(col+1)*widthChar-widthSpace*widthChar/2,
					row*heightChar+smallSpace*heightChar/2,	
					//右下角
					(col+1)*widthChar-widthSpace*widthChar/2,
					(row+1)*heightChar-smallSpace*heightChar/2,
					//左下角
					col*widthChar+widthSpace*widthChar/2,
					(row+1)*heightChar-smallSpace*heightChar/2,	
			};
			mTextureCoordBuffers[i]=CommonUtility.Convert2FloatBuffer(textureCoord);
		}
		
		//点绘制顺序,四个点
		short []indexsBuffer=new short[]
		{
				//左上角-右上角-右下角为一个三角型
				0,1,2,
				//右下角-左下角-左上角另一个三角型
				2,3,0	
		};
		// This one index buffer draws every glyph as two triangles.
		mIndicesBuffer=CommonUtility.Convert2ShortBuffer(indexsBuffer);
	}

	/**
	 * 返回一个字符位图元素，使用时，仅限于此TextBitmapCreater中的文字
	 */
	public TextBitmap CreateText(float px,float py,float size,String text,int indexOnDraw)
	{
		// The result holds references to this creator's arrays, so every created text draws from
		// the same glyph data.
		TextBitmap result=new TextBitmap(text,px,py,size,TextureID,
				mArraySizeChar, mVertexsBuffers, mTextureCoordBuffers, mIndicesBuffer,this.mBeginChar);
		result.SetIndexOnDraw(indexOnDraw);
		return result;
	}
	
	/**
	 * 绘制一个字符序列
	 * @param px|py 位置
	 * @param size size==1时为正常大小，即一个单位1个字符
	 */
	public void DrawText(GL10 gl,float px,float py,float size,String text)
	{
		// Uses the same layout and 0.2 gap as TextBitmap.OnDraw, without centring, and draws
		// immediately with the given gl.
		float currentX=px;

		for (int i = 0; i < text.length(); i++) 
		{
			char tempchar=text.charAt(i);
			
			//位图缓冲区从mBeginChar开始存放
			int drawIndex=tempchar-mBeginChar;
			
			gl.glPushMatrix();
			
			//坐标平移，考虑不同点的不同高度变化，使用不同的buffer，并且考虑宽大小
			gl.glTranslatef(currentX, py, 0);
			
			//由于纹理坐标使用的是归一化坐标，所以要恢复实际的纹理大小，
			gl.glScalef(size, size, 0);
			
			currentX+=size*mArraySizeChar[tempchar]+0.2f;
			
			gl.glEnable(GL11.GL_TEXTURE_2D);
			
			//绑定纹理
			gl.glBindTexture(GL11.GL_TEXTURE_2D,TextureID);
			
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
}
