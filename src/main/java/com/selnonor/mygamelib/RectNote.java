/*
 * Builds a rectangle's vertex, index and texture coordinate buffers once in the constructor. It
 * draws either two filled triangles or a closed outline. An optional texture matrix is applied at
 * draw time from the translate, scale and rotate set by the three texture setters. CopyFrom and
 * Clone copy buffer and parameter references rather than building new ones.
 */
package com.selnonor.mygamelib;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * 矩形元素，可以填充绘制，也可以只绘制边框。
 * 注意：纹理绘制时采用的是左下角为坐标原点。
 * @see NoteBase
 */
public class RectNote extends NoteBase 
{	
	//纹理坐标
	private FloatBuffer mTextureCoordBuffer;	
	//顶点序列
	private FloatBuffer mVertexsBuffer;
	//点渲染模式,GL_TRIANGLES或GL_LINE_STRIP
	private int mModeRender;
	//顶点序列索引
	private ShortBuffer mIndicesBuffer;
	
	//如果有纹理移动
	private boolean mHadTextureTranslate=false;
	//如果有纹理缩放
	private boolean mHadTextureScale=false;
	//如果有纹理旋转
	private boolean mHadTextureRotate=false;
	//纹理移动
	private TranslateParam mTextureTranslate;
	//纹理缩放
	private ScaleParam mTextureScale;
	//纹理旋转
	private RotateParam mTextureRotate;
	
	
	//纹理缩放
	public void ScaleTexture(float x, float y, float z) 
	{
		// An identity scale only clears the flag; the old ScaleParam is kept and reused if a later
		// call sets a real scale.
		if (x==1.0f&&y==1.0f&&z==1.0f) 
		{
			mHadTextureScale=false;
		}
		else 
		{
			if (mTextureScale==null) 
			{
				mTextureScale=new ScaleParam();
			}
			mHadTextureScale=true;
			
			mTextureScale.X=x;
			mTextureScale.Y=y;
			mTextureScale.Z=z;
		}
	}

	//纹理移动
	public void TranslateTexture(float x, float y, float z) 
	{
		// A zero offset switches texture translation off in the same way.
		if (x==0.0f&&y==0.0f&&z==0.0f) 
		{
			mHadTextureTranslate=false;
		}
		else 
		{
			if (mTextureTranslate==null) 
			{
				mTextureTranslate=new TranslateParam();
			}
			mHadTextureTranslate=true;
			
			mTextureTranslate.X=x;
			mTextureTranslate.Y=y;
			mTextureTranslate.Z=z;
		}
	}

	//纹理旋转
	public void RotateTexture(float a,float x, float y, float z) 
	{
		// A zero angle switches rotation off whatever the axis is. Any other angle stores the axis
		// as given.
		if (a!=0.0f) 
		{
			if (mTextureRotate==null) 
			{
				mTextureRotate=new RotateParam();
			}
			mHadTextureRotate=true;
			
			mTextureRotate.Angle=a;
			mTextureRotate.X=x;
			mTextureRotate.Y=y;
			mTextureRotate.Z=z;
		}
		else 
		{
			mHadTextureRotate=false;
		}
	}
	
	/**
	 * 设定纹理
	 */
	public void SetTexture(int textureID)
	{
		// A negative id makes OnDraw draw without texturing.
		mTextureId=textureID;
	}
	
	/**
	 * 构造函数
	 */
	public RectNote() 
	{
	}
	
	/**
	 * 构造函数，实例化时不用考虑坐标，只使用矩形大小即可，实例化时可以填充矩形也可以只绘制边框
	 * @param point 中心点位置
	 * @param size 元素大小
	 * @param textureID 纹理
	 * @param quad 是否填充矩形
	 * @param indexOnDraw 绘制排序优先级，值越小越优先绘制
	 */
	public RectNote(Point2D point,Size2D size,int textureID,boolean quad,int indexOnDraw)
	{
		//绘制排序优先级
		SetIndexOnDraw(indexOnDraw);
		
		//纹理赋值
		SetTextureId(textureID);		
		
		//四个顶点坐标,用顺时针顺序
		float[] verticesBuffer=new float[]
		{		
				//左上角
				point.X-size.Width/2,point.Y+size.Height/2,0,
				//右上角
				point.X+size.Width/2,point.Y+size.Height/2,0,  
				//右下角
				point.X+size.Width/2,point.Y-size.Height/2,0,
				//左下角
				point.X-size.Width/2,point.Y-size.Height/2,0,  
		};
		// The corners are centred on point. For example, point (100,50) with size 40x20 gives x
		// 80..120 and y 40..60, listed top-left, top-right, bottom-right, bottom-left.
		mVertexsBuffer=CommonUtility.Convert2FloatBuffer(verticesBuffer);
		
		//点顺序
		short []indices=null; 

		// OnDraw draws as many indices as the buffer's capacity: 6 for the two triangles, or 5 for
		// the line strip, which repeats corner 0 to close the outline.
		if (quad) 
		{
			//使用正方形
			indices=new short[]
			{
					0,1,2,	//左上角-右上角-右下角为一个三角形
					2,3,0	//右下角-左下角-左上角为一个三角形
			};//矩形由两个三角形绘制
			mIndicesBuffer=CommonUtility.Convert2ShortBuffer(indices);
			mModeRender=GL10.GL_TRIANGLES;
		}
		else 
		{
			//只绘制边框
			indices=new short[]
			{
					0,1,2,3,0	//左上角-右上角-右下角-左下角-左上角
			};
			mIndicesBuffer=CommonUtility.Convert2ShortBuffer(indices);
			mModeRender=GL10.GL_LINE_STRIP;
		}
		
		//纹理坐标，与顶点坐标一一对应
				float []textureCoord=new float[]
				{
						0,0,	//左上角
						1,0,//右上角
						1,1,	//右下角
						0,1,//左下角
				};
				// There is one (u,v) pair per vertex, in the same corner order as the vertex
				// array.
				mTextureCoordBuffer=CommonUtility.Convert2FloatBuffer(textureCoord);
	}
	
	//自身绘制
	@Override
	protected void OnDraw(GL10 gl) 
	{
		// With a negative id, texturing is disabled and the rectangle is drawn in its colour alone.
		if (mTextureId<0) 
		{
			gl.glDisable(GL11.GL_TEXTURE_2D);
			gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL11.GL_FLOAT, 0, mVertexsBuffer);
			gl.glDrawElements(mModeRender,mIndicesBuffer.capacity(),GL11.GL_UNSIGNED_SHORT,mIndicesBuffer);
		}
		else 
		{
			gl.glEnable(GL11.GL_TEXTURE_2D);

			//绑定纹理
			gl.glBindTexture(GL11.GL_TEXTURE_2D,mTextureId);

			//纹理坐标缓冲区
			gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

			// If any of the three flags is set, the texture matrix is rebuilt for this draw.
			if (mHadTextureTranslate|mHadTextureScale|mHadTextureRotate) 
			{
				// The texture matrix is reset before each use so transforms do not pile up across
				// frames. GL applies the last call first, so coordinates are rotated, then scaled,
				// then translated: with scale 0.25 and offset 0.5, u=1 becomes 0.75.
				gl.glMatrixMode(GL11.GL_TEXTURE);
				gl.glLoadIdentity();
				
				if (mHadTextureTranslate) 
				{
					gl.glTranslatef(mTextureTranslate.X, mTextureTranslate.Y, mTextureTranslate.Z);
				}
				
				if (mHadTextureScale) 
				{
					gl.glScalef(mTextureScale.X, mTextureScale.Y, mTextureScale.Z);
				}
				
				if (mHadTextureRotate) 
				{
					gl.glRotatef(mTextureRotate.Angle, mTextureRotate.X, mTextureRotate.Y, mTextureRotate.Z);
				}
				
				//设定纹理坐标
				gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mTextureCoordBuffer);

				//顶点坐标缓冲区
				gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);

				//设定顶点坐标
				gl.glVertexPointer(3, GL11.GL_FLOAT, 0, mVertexsBuffer);

				//绘制多边形
				gl.glDrawElements(mModeRender,mIndicesBuffer.capacity(),GL11.GL_UNSIGNED_SHORT,mIndicesBuffer);
				
				// Restoring identity and the modelview mode keeps the texture transform from
				// reaching later notes and sends later matrix calls back to modelview.
				gl.glLoadIdentity();	
				gl.glMatrixMode(GL11.GL_MODELVIEW);
			}
			else 
			{
				//设定纹理坐标
				gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mTextureCoordBuffer);

				//顶点坐标缓冲区
				gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);

				//设定顶点坐标
				gl.glVertexPointer(3, GL11.GL_FLOAT, 0, mVertexsBuffer);

				//绘制多边形
				gl.glDrawElements(mModeRender,mIndicesBuffer.capacity(),GL11.GL_UNSIGNED_SHORT,mIndicesBuffer);
			}
		}
	}
	
	/**
	 * The ScaleParam, TranslateParam and RotateParam objects end up shared. A later texture setter
	 * on either note writes into the same object, while each note keeps its own flags.
	 */
	public void CopyFrom(RectNote source)
	{
		super.CopyFrom(source);
		//直接读取mIndicesBuffer的capacity，值为初始化时填入的index.length
		mModeRender=source.mModeRender;
		mIndicesBuffer=source.mIndicesBuffer;
		mVertexsBuffer=source.mVertexsBuffer;
		mTextureCoordBuffer=source.mTextureCoordBuffer;
		mHadTextureTranslate=source.mHadTextureTranslate;
		mHadTextureScale=source.mHadTextureScale;
		mHadTextureRotate=source.mHadTextureRotate;
		mTextureTranslate=source.mTextureTranslate;
		mTextureRotate=source.mTextureRotate;
		mTextureScale=source.mTextureScale;
	}
	
	/**
	 * Uses the empty constructor so that no buffers are built before CopyFrom replaces them.
	 */
	public RectNote Clone()
	{
		RectNote result=new RectNote();
		result.CopyFrom(this);
		return result;
	}
}
