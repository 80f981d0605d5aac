/*
 * Mutable per-axis factors, which RectNote passes to glScalef for the texture.
 */
package com.selnonor.mygamelib;

/**
 * 缩放参数
 */
public class ScaleParam
{
	public float X,Y,Z;

	public ScaleParam()
	{
		X=Y=Z=0.0f;
	}

	public ScaleParam(float fx,float fy,float fz)
	{
		X=fx;
		Y=fy;
		Z=fz;
	}
}
