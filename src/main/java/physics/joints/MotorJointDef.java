package physics.joints;

import math.Point;

import com.appodeal.consent.ump2.JointDef;

/**
 * Motor joint definition.
 */
public class MotorJointDef extends JointDef {
  /**
   * Position of bodyB minus the position of bodyA, in bodyA's frame, in meters.
   */
  public final Point linearOffset;

  /**
   * The bodyB angle minus bodyA angle in radians.
   */
  public float angularOffset;

  /**
   * The maximum motor force in N.
   */
  public float maxForce;

  /**
   * The maximum motor torque in N-m.
   */
  public float maxTorque;

  /**
   * Position correction factor in the range [0,1].
   */
  public float correctionFactor;

  public MotorJointDef() {
    super();
    type = JointType.MotorJoint;
    linearOffset = new Point();
    angularOffset = 0.0f;
    // Force and torque limits start at 1. The correction factor of 0.3 lies in the documented
    // [0,1] range, and the offsets start at zero.
    maxForce = 1.0f;
    maxTorque = 1.0f;
    correctionFactor = 0.3f;
  }
}
