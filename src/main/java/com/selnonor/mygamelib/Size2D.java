/*
 * A plain pair of float width and height; the no-argument constructor sets both to zero.
 */
package com.selnonor.mygamelib;

/**
 * 2D尺寸类,宽高存储在Width,Height中
 */
public class Size2D 
{
	public float Width;
	public float Height;
	
	public Size2D()
	{
		Width=Height=0;
	}
	
	public Size2D(float fWidth,float fHeight)
	{
		Width=fWidth;
		Height=fHeight;
	}
}
