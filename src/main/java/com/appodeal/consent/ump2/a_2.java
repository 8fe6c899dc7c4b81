/*
 * Holds mutable body settings: a body type defaulting to StaticBody, two Point fields, float and
 * boolean fields with preset defaults, and an enum giving each body type an int code from 0 to 2.
 */
package com.appodeal.consent.ump2;

import b1.Point;

public class a_2 {
	public a_3 a = a_3.StaticBody;

	public final Point b = new Point();

	public float c = 0.0F;

	public final Point d = new Point();

	public float e = 0.0F;

	public float f = 0.0F;

	public float g = 0.0F;

	public boolean h = true;

	public boolean i = true;

	public boolean j = false;

	public boolean k = false;

	public boolean l = true;

	public float m = 1.0F;

	public enum a_3 {
		StaticBody(0),

		KinematicBody(1),

		DynamicBody(2);

		private int b;

		a_3 (int b) {
			this.b = b;
		}

		public int b () {
			return b;
		}

	}

}
