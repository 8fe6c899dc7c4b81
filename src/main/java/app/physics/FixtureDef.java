/*
 * Groups fixture settings with defaults: friction 0.2, zero restitution and density, not a sensor,
 * and its own filter.
 */
package app.physics;

import com.appodeal.consent.ump2.Shape;

public class FixtureDef {

	public Shape shape;

	public float friction = 0.2f;

	public float restitution = 0;

	public float density = 0;

	public boolean isSensor = false;

	public final CollisionFilter filter = new CollisionFilter();
}
