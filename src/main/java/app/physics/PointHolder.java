/*
 * Holds one position point, created with the object and never replaced.
 */
package app.physics;

import math.Point;

public class PointHolder {
	public final Point position = new Point();

	public PointHolder() {
	}

}
