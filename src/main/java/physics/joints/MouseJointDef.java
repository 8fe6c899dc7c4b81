package physics.joints;

import math.Point;

import com.appodeal.consent.ump2.JointDef;

/**
 * Mouse joint definition. This requires a world target point
 * and tuning parameters.
 */
public class MouseJointDef extends JointDef {
  /**
   * The initial world target point. This is assumed
   * to coincide with the body anchor initially.
   */
  public final Point target;

  /**
   * The maximum constraint force that can be exerted
   * to move the candidate body.
   */
  public float maxForce;

  /**
   * The mass-spring-damper frequency in Hertz.
   */
  public float frequencyHz;

  /**
   * The damping ratio. 0 = no damping, 1 = critical damping.
   */
  public float dampingRatio;

  public MouseJointDef() {
    super();
    type = JointType.MouseJoint;
    // The target starts at the origin. Maximum force starts at zero, so callers set it. 5 Hz with
    // 0.7 damping gives a soft, under-critical spring.
    target = new Point();
    maxForce = 0.0f;
    frequencyHz = 5.0f;
    dampingRatio = 0.7f;
  }
}
