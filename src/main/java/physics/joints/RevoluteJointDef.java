package physics.joints;

import math.Point;

import com.appodeal.consent.ump2.JointDef;

/**
 * Revolute joint definition. This requires defining an anchor point
 * where the bodies are joined. The definition uses local
 * anchor points. You also need to specify the initial relative
 * angle for joint limits.
 */
public class RevoluteJointDef extends JointDef {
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
   * A flag to enable joint limits.
   */
  public boolean enableLimit;

  /**
   * The lower angle for the joint limit in radians.
   */
  public float lowerAngle;

  /**
   * The upper angle for the joint limit in radians.
   */
  public float upperAngle;

  /**
   * A flag to enable the joint motor.
   */
  public boolean enableMotor;

  /**
   * The desired motor speed. Usually in radians per second.
   */
  public float motorSpeed;

  /**
   * The maximum motor torque used to achieve the desired motor speed.
   * Usually in N-m.
   */
  public float maxMotorTorque;

  public RevoluteJointDef() {
    super();
    type = JointType.RevoluteJoint;
    localAnchorA = new Point();
    localAnchorB = new Point();
    // Reference angle 0 means the rest state has both bodies at equal angles.
    referenceAngle = 0.0f;
    // The limit and motor start off, so the zero angles, speed and torque only matter once
    // enabled.
    enableLimit = false;
    lowerAngle = 0.0f;
    upperAngle = 0.0f;
    enableMotor = false;
    motorSpeed = 0.0f;
    maxMotorTorque = 0.0f;
  }
}
