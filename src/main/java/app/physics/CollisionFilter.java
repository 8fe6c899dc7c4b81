/*
 * Holds collision filter bits: category 1, mask -1 (all 16 bits set), group 0.
 */
package app.physics;

public class CollisionFilter {

	public short categoryBits = 0x1;

	public short maskBits = -1;

	public short groupIndex = 0;
}
