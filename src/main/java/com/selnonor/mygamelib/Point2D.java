/*
 * Mutable pair of float pixel coordinates; the no-argument constructor gives the origin.
 */
package com.selnonor.mygamelib;

/**
 * 2D坐标点类,数据存储在X,Y中，单位为像素
 */
public class Point2D 
{
	public float  Y;
	public float X;
	public Point2D()
	{
		X=Y=0;
	}
	
	public Point2D(float fx,float fy)
	{
		X=fx;
		Y=fy;
	}
}
