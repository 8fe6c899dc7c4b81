package physics.joints;

import math.Point;

import com.appodeal.consent.ump2.Body;
import com.appodeal.consent.ump2.JointDef;

/**
 * Prismatic joint definition. This requires defining a line of
 * motion using an axis and an anchor point. The definition uses local
 * anchor points and a local axis.
 */
public class PrismaticJointDef extends JointDef {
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
   * The constrained angle between the bodies: bodyB_angle -
   * bodyA_angle.
   */
  public float referenceAngle;

  /**
   * Enable/disable the joint limit.
   */
  public boolean enableLimit;

  /**
   * The lower translation limit.
   */
  public float lowerTranslation;

  /**
   * The upper translation limit.
   */
  public float upperTranslation;

  /**
   * Enable/disable the joint motor.
   */
  public boolean enableMotor;

  /**
   * The maximum motor force.
   */
  public float maxMotorForce;

  /**
   * The desired motor speed.
   */
  public float motorSpeed;

  public PrismaticJointDef() {
    super();
    type = JointType.PrismaticJoint;
    localAnchorA = new Point();
    localAnchorB = new Point();
    // The translation axis defaults to the x direction.
    localAxisA = new Point(1.0f, 0.0f);
    referenceAngle = 0.0f;
    // The limit and motor start disabled, so set the translation bounds and motor values before
    // enabling them.
    enableLimit = false;
    lowerTranslation = 0.0f;
    upperTranslation = 0.0f;
    enableMotor = false;
    maxMotorForce = 0.0f;
    motorSpeed = 0.0f;
  }

  /**
   * Initialize the bodies, anchors, axis, and reference angle using the
   * world anchor and world axis.
   * @param bA the first body
   * @param bB the second body
   * @param anchor the world anchor point on both bodies
   * @param axis the world axis
   */
  public void initialize(final Body bA, final Body bB,
                         final Point anchor, final Point axis) {
    // bodyA and bodyB are assigned first because the next lines read them. The results are copied
    // into the existing final points with set. referenceAngle is bodyB's value minus bodyA's,
    // matching the field's documented meaning.
    bodyA = bA;
    bodyB = bB;
    localAnchorA.set(bodyA.d(anchor));
    localAnchorB.set(bodyB.d(anchor));
    localAxisA.set(bodyA.e(axis));
    referenceAngle = bodyB.c() - bodyA.c();
  }
}
