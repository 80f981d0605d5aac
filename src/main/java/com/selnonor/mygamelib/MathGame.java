package com.selnonor.mygamelib;

/**
 * 游戏算法数学扩展
 */
public class MathGame
{
	
	/**
	 * 判断两矩形是否相交
	 * @param point_a
	 * 			矩形A中心点
	 * @param size_a
	 * 			矩形A宽高 
	 * @param point_b
	 * 			矩形B中心点
	 * @param size_b
	 * 			矩形B宽高 
	 * @return true表示相交
	 */
	public static boolean OverlapRectangleWithRectangle(Point2D point_a,Size2D size_a
			,Point2D point_b,Size2D size_b)
	{
		float dx = Math.abs(point_b.X - point_a.X);
		float dy = Math.abs(point_b.Y - point_a.Y);
		float px = Math.abs(size_a.Width/2 +  size_b.Width/2);
		float py = Math.abs(size_a.Height/2 + size_b.Height/2);
		// Compares the center distance with the sums of half sizes, and touching edges count. E.g.
		// widths 4 and 6 give px 5, so centers 5 apart still overlap.
		if (dx <= px && dy <= py)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 判断点是否在矩形内
	 * @param rect_point
	 * 				矩形中心点
	 * @param point
	 * 				要判断的点
	 * @param rect_size
	 * 				矩形宽高 
	 * @return true表示在矩形内
	 */
	public static boolean OverlapPointWithRectangle(Point2D rect_point,Point2D point,Size2D rect_size)
	{
		float dx = Math.abs(point.X-rect_point.X);
		float dy = Math.abs(point.Y-rect_point.Y);
		// Strict comparison, so a point on the edge counts as outside.
		if (dx<rect_size.Width/2 && dy<rect_size.Height/2)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断点是否在多边形内部,使用的方法:射线法
	 * <br>1.点在多边形顶点，点在多边形边上
	 * <br>2.射线穿过多边形顶点
	 * <br>3.射线穿过平行线
	 * @param point
	 * 			要判断的点
	 * @param shape
	 * 			多边形的点数组
	 * @return true表示在内部，false表示在外部
	 */
	public static boolean InsidePolygon(Point2D point, Point2D[] shape) 
	{
		int intersectCount = 0;
		Point2D p1, p2;

		// shape must hold at least one point.
		p1 = shape[0];
		int numsSide = shape.length; // shape为各个顶点的坐标
		for (int i = 1; i <= numsSide; i++) // 依次对每一条边（p1p2）进行分析
		{
			p2 = shape[i % numsSide];

			// The Y test is half-open (min excluded, max included), so a ray through a shared
			// vertex counts once. Horizontal edges always fail it, which keeps the division below
			// from dividing by zero. Edges wholly left of the point can't meet the rightward ray.
			if (point.Y <= Math.min(p1.Y, p2.Y) || point.Y > Math.max(p1.Y, p2.Y) || point.X > Math.max(p1.X, p2.X))
			{
				p1 = p2;
				continue;
			}

			double hor_x_coor = (point.Y - p1.Y) * (p2.X - p1.X) / (p2.Y - p1.Y) + p1.X;

			// A vertical edge that passed the test above always lies right of the point.
			if (p1.X == p2.X || point.X <= hor_x_coor) 
			{
				// 射线穿过了p1p2
				intersectCount++;
			}

			p1 = p2;
		}

		return intersectCount % 2 != 0;
	}
	
	/**
	 * 判断两个多边形是否相交，只要一个多边形的顶点落在另一个多边形里面就算相交
	 * @param shape_a
	 * 			多边形A
	 * @param shape_b
	 * 			多边形B
	 * @return true表示两多边形相交
	 */
	public static boolean OverlapPolygonWithPolygon(Point2D[] shape_a,Point2D[] shape_b)
	{
		// Only vertex containment is tested. Shapes that cross without either holding a vertex of
		// the other, like a plus sign, report false.
		for (int i = 0; i < shape_a.length; i++)
		{
			if (InsidePolygon(shape_a[i], shape_b))
			{
				return true;
			}
		}
		
		for (int i = 0; i < shape_b.length; i++)
		{
			if (InsidePolygon(shape_b[i], shape_a))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 给定一个点在一个平面内按照一个中心点计算旋转一个角度的算法
	 * @param point
	 * 			要旋转的点
	 * @param pivot
	 * 			旋转中心点
	 * @param angle
	 * 			旋转的角度
	 */
	public static void RotatePoint2D(Point2D point,Point2D pivot,float angle)
	{
		//弧度
		double f_angle = angle * (Math.PI/180);
		//旋转角的余弦值
		double vcosa = Math.cos(f_angle);
		//旋转角的正弦值
		double vsina = Math.sin(f_angle);
		// Rotates counterclockwise with Y up and changes point in place. E.g. (1,0) about (0,0) by
		// 90 gives (0,1).
		double tempx = vcosa * (point.X-pivot.X) - vsina * (point.Y-pivot.Y) + pivot.X;
		double tempy = vsina * (point.X-pivot.X) + vcosa * (point.Y-pivot.Y) + pivot.Y;
		point.X = (float)tempx;
		point.Y = (float)tempy;
	}
	
	
}
