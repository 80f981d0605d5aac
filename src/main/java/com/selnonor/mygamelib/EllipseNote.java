package com.selnonor.mygamelib;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 椭圆
 * <p>椭圆通过顶点绘制而成:<br>
 *    <li>第一个顶点就是该要绘制椭圆的圆心<br>
 *    <li>numsVertex个顶点绘制numsVertex个三角形, 
 *    <li>numsVertex个三角形绘制椭圆.<br>
 */
public class EllipseNote extends NoteBase
{
	private FloatBuffer mVertexsBuffer;
	private ShortBuffer mIndicesBuffer;
	private int mModeRender;
	
	/**
	 * Used by Clone. The buffers stay null until CopyFrom fills them.
	 */
	public EllipseNote()
	{
		
	}

	/**
	 * 构造函数
	 * 
	 * @param center
	 *            以此为原点构建椭圆
	 * @param long_axis
	 *            X方向的半轴
	 * @param short_axis
	 *            Y方向的半轴
	 * @param numsVertex
	 *            顶点个数
	 * @param isFilled
	 *            是否填充(false表示绘制连接线)
	 */
	public EllipseNote(Point2D center, float long_axis, float short_axis,
			int numsVertex, boolean isFilled)
	{
		mColorRed = 1.0f;
		mColorGreen = 1.0f;
		mColorBlue = 1.0f;
		mColorAlpha = 1.0f;
		
		if (isFilled)
		{
			// 原点，以及所有的边上的点
			float[] vertexCoordinates = new float[(numsVertex + 2)*3];
			short[] vertexIndexs = new short[(numsVertex + 2)];

			int index = 0;
			// 椭圆的原点
			vertexCoordinates[3 * index + 0] = center.X;
			vertexCoordinates[3 * index + 1] = center.Y;
			vertexCoordinates[3 * index + 2] = 0;
			vertexIndexs[index] = (short) index;
			index++;

			// sin drives X and cos drives Y. So point 0 sits at the top (center.Y + short_axis),
			// and points run clockwise with Y up.
			double preOneAngle = 2 * Math.PI / numsVertex;
			for (int i = 0; i < numsVertex + 1; i++)
			{
				double ax = long_axis * Math.sin(i * preOneAngle);
				double ay = short_axis * Math.cos(i * preOneAngle);

				vertexCoordinates[3 * index + 0] = center.X + (float) ax;
				vertexCoordinates[3 * index + 1] = center.Y + (float) ay;
				vertexCoordinates[3 * index + 2] = 0;
				vertexIndexs[index] = (short) index;
				index++;
			}

			// 把上面的float变为FloatBuffer
			mVertexsBuffer = CommonUtility.Convert2FloatBuffer(vertexCoordinates);
			// 把上面的Short变为ShortBuffer
			mIndicesBuffer = CommonUtility.Convert2ShortBuffer(vertexIndexs);
			
			mModeRender =GL10.GL_TRIANGLE_FAN;
		}else
		{
			// GL_LINE_LOOP joins the last point back to the first, so no repeated point is needed.
			float[] vertexCoordinates = new float[numsVertex * 3];
			short[] vertexIndexs = new short[numsVertex];

			int index = 0;
			for (int i = 0; i < numsVertex; i++)
			{
				double angle = (double) i / numsVertex * (2 * Math.PI);
				double ax = long_axis * Math.sin(angle);
				double ay = short_axis * Math.cos(angle);

				vertexCoordinates[3 * index + 0] = center.X + (float) ax;
				vertexCoordinates[3 * index + 1] = center.Y + (float) ay;
				vertexCoordinates[3 * index + 2] = 0;
				vertexIndexs[index] = (short) index;
				index++;
			}

			// 把上面的float变为FloatBuffer
			mVertexsBuffer = CommonUtility.Convert2FloatBuffer(vertexCoordinates);
			// 把上面的Short变为ShortBuffer
			mIndicesBuffer = CommonUtility.Convert2ShortBuffer(vertexIndexs);
			
			mModeRender =GL10.GL_LINE_LOOP;
		}
	}
	
	/**
	 * 绘制椭圆
	 * @param gl
	 */
	@Override
	protected void OnDraw(GL10 gl) 
	{
		// Drawn in flat color only, so texturing is turned off. It stays off for whatever draws
		// next until re-enabled. The color, the shadow's black or the body's, is set by Draw.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		// 2.添加顶点数据
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// 3.加载顶点数据
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexsBuffer);
		// 4.开始绘图
		gl.glDrawElements(mModeRender, mIndicesBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
	}
	
	
	/**
	 * 拷贝
	 * @param ellipse
	 */
	public void CopyFrom(EllipseNote ellipse)
	{
		super.CopyFrom(ellipse);
		mModeRender = ellipse.mModeRender;
		// Buffers are shared between copies, not duplicated.
		mIndicesBuffer = ellipse.mIndicesBuffer;
		mVertexsBuffer = ellipse.mVertexsBuffer;
	}
	
	/**
	 * 克隆
	 * @return 
	 */
	public EllipseNote Clone()
	{
		EllipseNote newObj = new EllipseNote();
		newObj.CopyFrom(this);
		return newObj;
	}
	
}
