package physics.joints;

import math.Point;

import com.appodeal.consent.ump2.JointDef;

/**
 * Distance joint definition. This requires defining an
 * anchor point on both bodies and the length of the
 * distance joint. The definition uses local anchor points.
 */
public class DistanceJointDef extends JointDef {
  /**
   * The local anchor point relative to bodyA's origin.
   */
  public final Point localAnchorA;

  /**
   * The local anchor point relative to bodyB's origin.
   */
  public final Point localAnchorB;

  /**
   * The natural length between the anchor points.
   */
  public float length;

  /**
   * The mass-spring-damper frequency in Hertz. A value of 0
   * disables softness.
   */
  public float frequencyHz;

  /**
   * The damping ratio. 0 = no damping, 1 = critical damping.
   */
  public float dampingRatio;

  public DistanceJointDef() {
    super();
    // The type tag must match this definition's class.
    type = JointType.DistanceJoint;
    localAnchorA = new Point();
    localAnchorB = new Point();
    // Length 1 with frequency 0 gives a rigid distance constraint with no softness until callers
    // change them.
    length = 1.0f;
    frequencyHz = 0.0f;
    dampingRatio = 0.0f;
  }
}
