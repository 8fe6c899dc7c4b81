/*
 * Holds reusable Point and float buffers, each array sized two, for subclasses.
 */
package com.appodeal.consent.ump2;

import b1.Point;

public class e_2
{

	protected final Point a = new Point();

	protected final Point[] b = {new Point(), new Point()};

	protected final float[] c = new float[2];

	protected e_2()
	{
	}
}
