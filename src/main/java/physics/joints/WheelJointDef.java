package physics.joints;

import math.Point;

import com.appodeal.consent.ump2.JointDef;

/**
 * Wheel joint definition. This requires defining a line of
 * motion using an axis and an anchor point. The definition uses local
 * anchor points and a local axis.
 */
public class WheelJointDef extends JointDef {
  /**
   * The local anchor point relative to bodyA's origin.
   */
  public final Point localAnchorA;

  /**
   * The local anchor point relative to bodyB's origin.
   */
  public final Point localAnchorB;

  /**
   * The local translation axis in bodyA.
   */
  public final Point localAxisA;

  /**
   * Enable/disable the joint motor.
   */
  public boolean enableMotor;

  /**
   * The maximum motor torque, usually in N-m.
   */
  public float maxMotorTorque;

  /**
   * The desired motor speed in radians per second.
   */
  public float motorSpeed;

  /**
   * Suspension frequency, zero indicates no suspension
   */
  public float frequencyHz;

  /**
   * Suspension damping ratio, one indicates critical damping
   */
  public float dampingRatio;

  public WheelJointDef() {
    super();
    type = JointType.WheelJoint;
    localAnchorA = new Point();
    localAnchorB = new Point();
    // The translation axis defaults to the x direction.
    localAxisA = new Point(1.0f, 0.0f);
    enableMotor = false;
    maxMotorTorque = 0.0f;
    motorSpeed = 0.0f;
    // Unlike the distance and weld definitions, softness is on by default: a 2 Hz suspension at
    // 0.7 damping, below critical. Frequency 0 removes it.
    frequencyHz = 2.0f;
    dampingRatio = 0.7f;
  }
}
