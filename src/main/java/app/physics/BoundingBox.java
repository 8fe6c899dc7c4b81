/*
 * Holds a four-float bounds array and two private points.
 */
package app.physics;

import math.Point;

public class BoundingBox {

	public float bounds[] = new float[4];
	private  Point lowerBound = new Point();
	private Point upperBound = new Point();

}
