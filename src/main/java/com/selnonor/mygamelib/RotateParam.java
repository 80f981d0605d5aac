/*
 * Mutable holder for an angle and a rotation axis, which RectNote passes to glRotatef.
 */
package com.selnonor.mygamelib;

/**
 * 旋转参数
 */
public class RotateParam
{
	//旋转角度
	public float Angle;
	//旋转轴
	public float X,Y,Z;

	public RotateParam()
	{
		Angle=0.0f;
		X=Y=Z=0.0f;
	}

	public RotateParam(float fa,float fx,float fy,float fz)
	{
		Angle=fa;
		X=fx;
		Y=fy;
		Z=fz;
	}
}
