package physics.joints;

import math.Point;

import com.appodeal.consent.ump2.JointDef;

/**
 * Weld joint definition. You need to specify local anchor points
 * where they are attached and the relative body angle.
 */
public class WeldJointDef extends JointDef {
  /**
   * The local anchor point relative to bodyA's origin.
   */
  public final Point localAnchorA;

  /**
   * The local anchor point relative to bodyB's origin.
   */
  public final Point localAnchorB;

  /**
   * The bodyB angle minus bodyA angle in the reference state (radians).
   */
  public float referenceAngle;

  /**
    * The mass-spring-damper frequency in Hertz.
    * Disable softness with a value of 0.
    */
  public float frequencyHz;

  /**
   * The damping ratio. 0 = no damping, 1 = critical damping.
   */
  public float dampingRatio;

  public WeldJointDef() {
    super();
    type = JointType.WeldJoint;
    localAnchorA = new Point();
    localAnchorB = new Point();
    referenceAngle = 0.0f;
    // Frequency 0 disables softness, so the default weld is rigid. referenceAngle 0 holds both
    // bodies at equal angles.
    frequencyHz = 0.0f;
    dampingRatio = 0.0f;
  }
}
