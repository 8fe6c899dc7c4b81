package physics.joints;

import com.appodeal.consent.ump2.Joint;
import com.appodeal.consent.ump2.JointDef;

/**
 * Gear joint definition. This definition requires two existing
 * revolute or prismatic joints (any combination will work).
 */
public class GearJointDef extends JointDef {
  /**
   * The first revolute/prismatic joint attached to the gear joint.
   */
  public Joint joint1;

  /**
   * The second revolute/prismatic joint attached to the gear joint.
   */
  public Joint joint2;

  /**
   * The gear ratio.
   */
  public float ratio;

  public GearJointDef() {
    super();
    type = JointType.GearJoint;
    // Both joints start null and must be set to existing revolute or prismatic joints. Ratio 1
    // couples them one to one.
    joint1 = null;
    joint2 = null;
    ratio = 1.0f;
  }
}
