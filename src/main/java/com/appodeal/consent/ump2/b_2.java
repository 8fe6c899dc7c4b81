/*
 * Holds drawing state for a TaskRunner: eight fixed colors, three per-instance scratch Points, a
 * static pool of 1000 Points, static Body and Joint arrays, a ShapeDrawer and six flags set from
 * the constructor; dispose releases the ShapeDrawer.
 */
package com.appodeal.consent.ump2;

import b1.Point;

import com.badlogic.gdx.graphics.Color;

import i1.Array2;
import i1.TaskRunner;

import app.graphics.vertex.ShapeDrawer;

public class b_2 implements TaskRunner {
	private static final Point[] t = new Point[1000];

	private static final Point u = new Point();
	private static final Point v = new Point();

	/**
	 * These static arrays are shared by every instance and are not cleared by dispose or by
	 * construction.
	 */
	private static final Array2<Body> w = new Array2<>();
	private static final Array2<Joint> x = new Array2<>();

	private static Point y = new Point();
	private static Point z = new Point();

	public final Color i = new Color(0.5F, 0.5F, 0.3F, 1.0F);
	public final Color j = new Color(0.5F, 0.9F, 0.5F, 1.0F);
	public final Color k = new Color(0.5F, 0.5F, 0.9F, 1.0F);
	public final Color l = new Color(0.6F, 0.6F, 0.6F, 1.0F);
	public final Color m = new Color(0.9F, 0.7F, 0.7F, 1.0F);
	public final Color n = new Color(0.5F, 0.8F, 0.8F, 1.0F);
	public final Color o = new Color(1.0F, 0.0F, 1.0F, 1.0F);
	public final Color p = new Color(1.0F, 0.0F, 0.0F, 1.0F);

	private final Point q = new Point();
	private final Point r = new Point();
	private final Point s = new Point();

	/**
	 * Protected, so subclasses draw with this same drawer, which dispose frees.
	 */
	protected ShapeDrawer b = new ShapeDrawer();

	private boolean c;
	private boolean d;
	private boolean e;
	private boolean f;
	private boolean g;
	private boolean h;

	public b_2 (boolean c, boolean d, boolean e, boolean f, boolean g, boolean h) {
		// the shared point pool is refilled on every construction
		for (int index = 0; index < t.length; index++)
			t[index] = new Point();
		// The six flags are stored in the same order as the constructor parameters, c through h.
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
		this.g = g;
		this.h = h;
	}

	@Override
	public void dispose() {
		// Only the ShapeDrawer is released; the static Point pool and arrays stay allocated.
		b.dispose();
	}

}
