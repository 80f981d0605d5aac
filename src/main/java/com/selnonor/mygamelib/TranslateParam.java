/*
 * Holds a 3D offset as public X, Y, Z floats that default to zero.
 */
package com.selnonor.mygamelib;

public class TranslateParam
{
	public float X = 0.0f;
	public float Y = 0.0f;
	public float Z = 0.0f;
	
	public TranslateParam()
	{
		
	}
	
	public TranslateParam(float x,float y, float z)
	{
		X = x;
		Y = y;
		Z = z;
	}
	
}
