package physics.joints;

import math.Point;

import com.appodeal.consent.ump2.JointDef;

/**
 * Pulley joint definition. This requires two ground anchors,
 * two dynamic body anchor points, and a pulley ratio.
 */
public class PulleyJointDef extends JointDef {
  /**
   * The first ground anchor in world coordinates. This point never moves.
   */
  public final Point groundAnchorA;

  /**
   * The second ground anchor in world coordinates. This point never moves.
   */
  public final Point groundAnchorB;

  /**
   * The local anchor point relative to bodyA's origin.
   */
  public final Point localAnchorA;

  /**
   * The local anchor point relative to bodyB's origin.
   */
  public final Point localAnchorB;

  /**
   * The a reference length for the segment attached to bodyA.
   */
  public float lengthA;

  /**
   * The a reference length for the segment attached to bodyB.
   */
  public float lengthB;

  /**
   * The pulley ratio, used to simulate a block-and-tackle.
   */
  public float ratio;

  public PulleyJointDef() {
    super();
    type = JointType.PulleyJoint;
    // The default anchors mirror each other about x = 0, and the ground anchors sit one unit
    // higher than the local ones.
    groundAnchorA = new Point(-1.0f, 1.0f);
    groundAnchorB = new Point(1.0f, 1.0f);
    localAnchorA = new Point(-1.0f, 0.0f);
    localAnchorB = new Point(1.0f, 0.0f);
    // Both reference lengths start at zero and are expected to be set by the caller.
    lengthA = 0.0f;
    lengthB = 0.0f;
    ratio = 1.0f;
    // Unlike the other definitions here, collideConnected starts true, so the two bodies may
    // collide with each other.
    collideConnected = true;
  }
}
