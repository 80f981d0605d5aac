package com.selnonor.mygamelib;

/**
 * 用于动画绘制精灵的元素
 * 使用的是以左下角为原点的纹理坐标系
 * @see RectNote
 */
public class SpriteNote extends RectNote
{
	public int mNumCol;
	public int mNumRow;
	public int mFrameIndex;
	/**
	 * Column is frame mod mNumCol and row is frame div mNumCol. With 4 columns and 2 rows, frame 5
	 * is column 1, row 1, so the texture is scaled by (0.25, 0.5) and shifted by (0.25, 0.5).
	 * Valid frames run from 0 to mNumCol*mNumRow-1.
	 */
	public int mFrameIndexInCol;
	public int mFrameIndexInRow;
	public float mWidthTexCel;
	public float mHeightTexCel;
	
	/**
	 * Used by Clone. Fields stay zero until CopyFrom, and SetFrameIndex needs mNumCol set because
	 * it divides by it.
	 */
	public SpriteNote()
	{
		
	}
	
	/**
	 * 构造函数，纹理 要求从左上角开始以左至有，上到下的顺序
	 * 数出mNumRow行，mNumCol列
	 * @param framIndex 显示的帧
	 * @param numcol 纹理的列数
	 * @param numrow 纹理的行数
	 * @param point Sprite放置的中心点
	 * @param size 中心点对应的正方形的大小
	 * @param textureId 纹理ID
	 * @param indexOnDraw 绘制顺序，值越小绘制越优先
	 */
	public SpriteNote(int framIndex,int numcol,int numrow,Point2D point,Size2D size,int textureId,int indexOnDraw)
	{
		//使用三角形绘制
		super(point, size, textureId, true, indexOnDraw);
		
		//最多numcol列
		mNumCol= numcol;
		//最多mNumRow行
		mNumRow=numrow;
		//每个纹理宽度占总纹理宽度比例
		mWidthTexCel=1.0f/mNumCol;
		//每个纹理高度占总纹理高度比例
		mHeightTexCel=1.0f/mNumRow;
		//设置显示的是从0开始的第framIndex帧
		mFrameIndex=framIndex;
		//计算绘制这是在第几列
		mFrameIndexInCol=mFrameIndex % mNumCol;
		//计算绘制这是在第几行
		mFrameIndexInRow=mFrameIndex / mNumCol;
		//计算放大返回，为每一个格子，拉伸的是总纹理的 mWidthTexCel,mHeightTexCel
		super.ScaleTexture(mWidthTexCel,mHeightTexCel,1);
		//计算平移向量
		super.TranslateTexture(mWidthTexCel*mFrameIndexInCol, mHeightTexCel*mFrameIndexInRow,0);
	}
	
	/**
	 * 设置绘制的帧
	 */
	public void SetFrameIndex(int val)
	{
		//设置显示的帧
		mFrameIndex=val;
		//计算绘制这是在第几列
		mFrameIndexInCol=mFrameIndex % mNumCol;
		//计算绘制这是在第几行
		mFrameIndexInRow=mFrameIndex / mNumCol;
		//计算放大返回，为每一个格子，拉伸的是总纹理的 mWidthTexCel,mHeightTexCel
		super.ScaleTexture(mWidthTexCel,mHeightTexCel,1);
		//计算平移向量
		super.TranslateTexture(mWidthTexCel*mFrameIndexInCol, mHeightTexCel*mFrameIndexInRow,0);
	}

	/**
	 * RectNote.CopyFrom runs first, so the texture scale and shift are shared with source.
	 */
	public void CopyFrom(SpriteNote source)
	{
		super.CopyFrom(source);
		mNumCol= source.mNumCol;
		mNumRow=source.mNumRow;
		mFrameIndex=source.mFrameIndex;
		mFrameIndexInCol=source.mFrameIndexInCol;
		mFrameIndexInRow=source.mFrameIndexInRow;
		mWidthTexCel=source.mWidthTexCel;
		mHeightTexCel=source.mHeightTexCel;
	}
	
	@Override
	public SpriteNote Clone()
	{
		SpriteNote result=new SpriteNote();
		result.CopyFrom(this);
		return result;
	}
}
