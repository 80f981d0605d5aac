package com.selnonor.mygamelib;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 爆开效果
 */
public class EffectBurst1 extends EffectBase
{
	/**
	 * One vertex buffer per frame, all computed in Init. Every frame shares the same index and
	 * texture-coordinate buffers, so only vertex positions change between frames.
	 */
	private FloatBuffer[] mVertexsBuffer;
	private ShortBuffer mIndicesBuffer;
	private FloatBuffer mTextureCoordBuffer;

	private float mGravity;
	private int mNumFrame;
	private int mIframe;

	/**
	 * 
	 * @param textureId
	 *            纹理ID
	 * @param numFrame
	 *            帧数
	 * @param frameTime
	 *            每帧的运行时间
	 * @param origin
	 *            影像的中心点的世界坐标
	 * @param size
	 *            全图影像的长和高
	 * @param columns
	 *            图片拆分的列数
	 * @param rows
	 *            图片拆分的行数
	 * @param speedMin
	 *            粒子的初速度,最小值
	 * @param speedMax
	 *            粒子的初速度,最大值
	 * @param angleMin
	 *            烟花炸裂出来的粒子的飞行的角度,最小值
	 * @param angleMax
	 *            烟花炸裂出来的粒子的飞行的角度,最大值
	 * @param indexOnDraw
	 *            渲染顺序
	 */
	public void Init(int textureId, int numFrame, float frameTime,
			Point2D origin, Size2D size, int columns, int rows, float speedMin,
			float speedMax, float angleMin, float angleMax, int indexOnDraw)
	{
		// Defaults gravity to 9.8, in the same units as speed and frame time.
		Init(textureId, numFrame, frameTime, origin, size, columns, rows,
				speedMin, speedMax, angleMin, angleMax, indexOnDraw, 9.8f);
	}

	/**
	 * 
	 * @param textureId
	 *            纹理ID
	 * @param numFrame
	 *            帧数
	 * @param frameTime
	 *            每帧的运行时间
	 * @param origin
	 *            影像的中心点的世界坐标
	 * @param size
	 *            全图影像的长和高
	 * @param columns
	 *            图片拆分的列数
	 * @param rows
	 *            图片拆分的行数
	 * @param speedMin
	 *            粒子的初速度,最小值
	 * @param speedMax
	 *            粒子的初速度,最大值
	 * @param angleMin
	 *            烟花炸裂出来的粒子的飞行的角度,最小值
	 * @param angleMax
	 *            烟花炸裂出来的粒子的飞行的角度,最大值
	 * @param indexOnDraw
	 *            渲染顺序
	 * @param gravity
	 *            重力加速度
	 */
	public void Init(int textureId, int numFrame, float frameTime,
			Point2D origin, Size2D size, int columns, int rows, float speedMin,
			float speedMax, float angleMin, float angleMax, int indexOnDraw,
			float gravity)
	{
		SetIndexOnDraw(indexOnDraw);
		SetTextureId(textureId);
		mGravity = gravity;
		mIframe = 0;
		mNumFrame = numFrame;

		// Indices are stored as shorts and read as unsigned by glDrawElements, so the largest
		// index, sumTotal*4-1, must stay below 65536. That allows at most 16384 tiles.
		int sumTotal = columns * rows;

		// 每个小图的宽和高,长和高
		float dx = size.Width / columns;
		// Tile size, e.g. width 100 over 4 columns gives dx 25.
		float dy = size.Height / rows;

		// 左上角世界坐标
		Point2D worldPoint = new Point2D();
		worldPoint.X = origin.X - size.Width / 2;
		// Y grows upward, so tiles start at the top edge and each row moves down by dy.
		worldPoint.Y = origin.Y + size.Height / 2;
		// 保存粒子的运动数据，方便计算出每一帧的变换位置
		// 对每张图片初始化数据
		mVertexsBuffer = new FloatBuffer[mNumFrame];
		float[] speedx = new float[sumTotal];
		float[] angles = new float[sumTotal];

		// 先加载纹理坐标，因为在每一帧里面都不会改变，而顶点数组却是需要变换的
		float[] vertexs = new float[sumTotal * 4 * 3];
		float[] coordinates = new float[sumTotal * 4 * 2];
		short[] indices = new short[sumTotal * 6];

		// 先生成烟花爆炸前的初始位置
		for (int i = 0; i < sumTotal; i++)
		{
			// Two triangles per tile, 0-1-2 and 2-3-0, over the corner order top-left, top-right,
			// bottom-right, bottom-left used below.
			indices[i * 6 + 0] = (short) (i * 4 + 0);
			indices[i * 6 + 1] = (short) (i * 4 + 1);
			indices[i * 6 + 2] = (short) (i * 4 + 2);

			indices[i * 6 + 3] = (short) (i * 4 + 2);
			indices[i * 6 + 4] = (short) (i * 4 + 3);
			indices[i * 6 + 5] = (short) (i * 4 + 0);
		}
		mIndicesBuffer = CommonUtility.Convert2ShortBuffer(indices);

		for (int i = 0; i < sumTotal; i++)
		{
			// 看这帧粒子应该是在新图的第几行,第几列
			// 每一帧图片在哪一行哪一列
			int col = i % (columns);
			int row = i / columns;
			// 裁剪纹理坐标--左上角(u0,v0),右下角(u1,v1)
			float u0 = col * (1f / columns);
			// Row 0 of the texture maps to the top tile row. With 4 columns, tile 6 is col 2, row
			// 1, so u runs from 0.5 to 0.75.
			float v0 = row * (1f / rows);

			float u1 = u0 + (1f / columns);
			float v1 = v0 + (1f / rows);
			// [0]左上 ; [1]右上 ; [2]右下 ; [3]左下
			coordinates[i * 8 + 0] = u0;// 图片左上角---左上角纹理
			coordinates[i * 8 + 1] = v0;
			coordinates[i * 8 + 2] = u1;// 图片右上角---右上角纹理
			coordinates[i * 8 + 3] = v0;
			coordinates[i * 8 + 4] = u1;// 图片右下角---右下角纹理
			coordinates[i * 8 + 5] = v1;
			coordinates[i * 8 + 6] = u0;// 图片左下角---左下角纹理
			coordinates[i * 8 + 7] = v1;
		}
		mTextureCoordBuffer = CommonUtility.Convert2FloatBuffer(coordinates);

		for (int i = 0; i < sumTotal; i++)
		{
			speedx[i] = CommonUtility.Random(speedMin, speedMax);
			angles[i] = CommonUtility.Random(angleMin, angleMax);
			// Degrees to radians. 0 points along +X and 90 straight up, since dly adds the sine.
			angles[i] = (float) (angles[i] / 180f * Math.PI);
		}

		// 可以在一个for里面随机出每张图片的速度,角度,得到每张图片的顶点数据
		float t = 0;
		for (int iFrame = 0; iFrame < mNumFrame; iFrame++)
		{
			for (int i = 0; i < sumTotal; i++)
			{
				// 这每个粒子的位移量
				// 匀速运动，x速度乘以时间(上抛运动代公式)
				float dlx = (float) (speedx[i] * Math.cos(angles[i]) * t);
				// 初速乘以时间减去1/2的重力加速度
				float dly = (float) (speedx[i] * Math.sin(angles[i]) * t - 0.5f
						* mGravity * t * t);

				// 确定图片位置
				// 每一帧图片在哪一行哪一列
				int col = i % columns;
				int row = i / columns;
				// 左上角坐标(x0,y0)
				float x0 = worldPoint.X + col * dx;
				float y0 = worldPoint.Y - row * dy;

				// [0]左上; [1]右上; [2]右下; [3]左下
				vertexs[i * 12 + 0] = x0 + dlx;// 图片左上角--坐标点,乘3是因为有x,y,z三个坐标点
				vertexs[i * 12 + 1] = y0 + dly;
				vertexs[i * 12 + 2] = 0;
				vertexs[i * 12 + 3] = x0 + dx + dlx;// 图片右上角--坐标点
				vertexs[i * 12 + 4] = y0 + dly;
				vertexs[i * 12 + 5] = 0;
				vertexs[i * 12 + 6] = x0 + dx + dlx;// 图片右下角--坐标点
				vertexs[i * 12 + 7] = y0 - dy + dly;
				vertexs[i * 12 + 8] = 0;
				vertexs[i * 12 + 9] = x0 + dlx;// 图片左下角--坐标点,乘3是因为有x,y,z三个坐标点
				vertexs[i * 12 + 10] = y0 - dy + dly;
				vertexs[i * 12 + 11] = 0;
			}

			// 加入到顶点buff列表中
			mVertexsBuffer[iFrame] = CommonUtility.Convert2FloatBuffer(vertexs);

			t += frameTime;
		}
	}

	/**
	 * 绘制每一帧数据
	 * 
	 * @param gl
	 * @param i
	 */
	void DrawFrame(GL10 gl, int i)
	{
		// 开启纹理
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// 绑定纹理
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureCoordBuffer);
		// 2.添加顶点数据
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// i must lie in 0..mNumFrame-1.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexsBuffer[i]);
		// 3.绘图
		gl.glDrawElements(GL10.GL_TRIANGLES, mIndicesBuffer.capacity(),
				GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
	}

	@Override
	protected void OnDraw(GL10 gl)
	{
		DrawFrame(gl, mIframe);
	}

	/**
	 * 克隆
	 * 
	 * @return
	 */
	public EffectBurst1 Clone()
	{
		EffectBurst1 newObj = new EffectBurst1();
		newObj.CopyFrom(this);
		return newObj;
	}

	/**
	 * 拷贝
	 * 
	 * @param image
	 */
	public void CopyFrom(EffectBurst1 image)
	{
		super.CopyFrom(image);
		// Buffers are shared, not duplicated. mGravity is only read in Init, so it is not needed
		// here.
		mVertexsBuffer = image.mVertexsBuffer;
		mIndicesBuffer = image.mIndicesBuffer;
		mTextureCoordBuffer = image.mTextureCoordBuffer;
		mNumFrame = image.mNumFrame;
		mIframe = image.mIframe;
	}

	@Override
	protected void Process()
	{
		// Advances one frame per tick. On the last frame the effect is freed but stays on that
		// frame. The fade never reaches 0: with 10 frames, frame 9 gives alpha 0.1.
		if (mIframe < mNumFrame - 1)
		{
			mIframe++;
		} else
		{
			Free();
		}

		// 淡出
		mColorAlpha = 1 - (float) mIframe / mNumFrame;
	}

}
