package physics.joints;

import math.Point;

import com.appodeal.consent.ump2.JointDef;

/**
 * Friction joint definition.
 */
public class FrictionJointDef extends JointDef {
  /**
   * The local anchor point relative to bodyA's origin.
   */
  public final Point localAnchorA;

  /**
   * The local anchor point relative to bodyB's origin.
   */
  public final Point localAnchorB;

  /**
   * The maximum friction force in N.
   */
  public float maxForce;

  /**
   * The maximum friction torque in N-m.
   */
  public float maxTorque;

  public FrictionJointDef() {
    super();
    type = JointType.FrictionJoint;
    localAnchorA = new Point();
    localAnchorB = new Point();
    // Both friction limits start at zero, so callers set them before the joint resists motion.
    maxForce = 0.0f;
    maxTorque = 0.0f;
  }
}
