/*
 * Ellipse note whose two radii are equal, giving a circle.
 */
package com.selnonor.mygamelib;

public class CircleNote extends EllipseNote {
	public CircleNote()
	{}
	
	public CircleNote(Point2D origin,float raidus,int num_vertex,boolean isFilled)
	{
		super(origin, raidus, raidus, num_vertex, isFilled);
	}
}
