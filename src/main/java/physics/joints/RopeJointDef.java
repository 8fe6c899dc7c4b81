package physics.joints;

import math.Point;

import com.appodeal.consent.ump2.JointDef;

/**
 * Rope joint definition. This requires two body anchor points and
 * a maximum length.
 */
public class RopeJointDef extends JointDef {
  /**
   * The local anchor point relative to bodyA's origin.
   */
  public final Point localAnchorA;

  /**
   * The local anchor point relative to bodyB's origin.
   */
  public final Point localAnchorB;

  /**
   * The maximum length of the rope.
   */
  public float maxLength;

  public RopeJointDef() {
    super();
    type = JointType.RopeJoint;
    // The anchors sit one unit either side of the body origins. maxLength starts at 0, so callers
    // set the real rope length.
    localAnchorA = new Point(-1.0f, 0.0f);
    localAnchorB = new Point(1.0f, 0.0f);
    maxLength = 0.0f;
  }
}
