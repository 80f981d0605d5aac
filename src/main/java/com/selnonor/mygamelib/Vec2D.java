/*
 * Mutable 2D vector, built from components or as end minus start.
 */
package com.selnonor.mygamelib;

public class Vec2D
{
	public float X, Y;
	
	public void Normalize()
	{
		// For (3,4) len is 5, giving (0.6,0.8); a zero vector yields NaN.
		float len = (float)Math.sqrt(X * X + Y * Y);
		X = X / len;
		Y = Y / len;
	}	

	public Vec2D(Point2D start, Point2D end)
	{
		X = end.X - start.X;
		Y = end.Y - start.Y;
	}
	
	public Vec2D(float X1, float Y1, float X2, float Y2)
	{
		X = X2 - X1;
		Y = Y2 - Y1;
	}
	
	public Vec2D(float x, float y)
	{
		X = x;
		Y = y;
	}
	
}
