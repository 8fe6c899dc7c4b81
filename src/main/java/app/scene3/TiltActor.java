/*
 * Feeds device orientation to overridable pitch, roll and yaw hooks each frame, calling a hook
 * only for an enabled axis whose angle exceeds its dead zone. On desktop, holding an axis key plus
 * an arrow key accumulates an emulated angle, which resets to zero once no enabled axis key is
 * held. Subclasses override the hooks; the base versions do nothing.
 */
package app.scene3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.settings.GameSettings;
import e0.Context2;
import v1.PlatformType;

public class TiltActor extends Actor {
	
	protected boolean pitchEnabled;
	protected boolean rollEnabled;
	protected boolean yawEnabled;
	
	private float pitchDeadZone;
	private float rollDeadZone;
	private float yawDeadZone;
	
	// orientation emulated on desktop with the arrow keys
	private float angle;
	private float recenterStep;
	
	public TiltActor(boolean pitch, boolean roll, boolean yaw, Group parent) {
		this(pitch, roll, yaw);
		parent.addActor(this);
	}
	
	public TiltActor(boolean pitch, boolean roll, boolean yaw) {
		pitchEnabled = pitch;
		rollEnabled = roll;
		yawEnabled = yaw;
		
		// With a zero dead zone, any nonzero reading reaches its hook.
		pitchDeadZone = rollDeadZone = yawDeadZone = 0;
		angle = 0;
		recenterStep = .15f;
	}
	
	@Override
	public void act(float delta) {
		float angle;
		if (pitchEnabled) {
			angle = -Context2.input.getPitch(); // angles are inverted, require change of signal
			if (Math.abs(angle) > pitchDeadZone) onPitch(angle);
		}
		if (rollEnabled) {
			angle = -Context2.input.getRoll(); // angles are inverted, require change of signal
			if (Math.abs(angle) > rollDeadZone) onRoll(angle);
		}
		if (yawEnabled) {
			angle = Context2.input.getAzimuth();
			if (Math.abs(angle) > yawDeadZone) onYaw(angle);
		}
		
		if (GameSettings.getConfig().currentSeason == PlatformType.Desktop)
			applyKeyboardTilt();
	}
	
	// key codes: 52 = X (pitch), 53 = Y (roll), 54 = Z (yaw), 21 = left arrow, 22 = right arrow
	private void applyKeyboardTilt() {
		if (pitchEnabled && Context2.input.isKeyPressed(52)) {
			// The angle moves 0.15 per frame regardless of delta, so ten frames with the right
			// arrow held give 1.5.
			if (Context2.input.isKeyPressed(21))
				angle -= recenterStep;
			else if (Context2.input.isKeyPressed(22))
				angle += recenterStep;
			
			if (Math.abs(angle) > pitchDeadZone) onPitch(angle);
		}
		else if (rollEnabled && Context2.input.isKeyPressed(53)) {
			if (Context2.input.isKeyPressed(21))
				angle -= recenterStep;
			else if (Context2.input.isKeyPressed(22))
				angle += recenterStep;
			
			if (Math.abs(angle) > rollDeadZone) onRoll(angle);
		}
		else if (yawEnabled && Context2.input.isKeyPressed(54)) {
			if (Context2.input.isKeyPressed(21))
				angle -= recenterStep;
			else if (Context2.input.isKeyPressed(22))
				angle += recenterStep;
			
			if (Math.abs(angle) > yawDeadZone) onYaw(angle);
		}
		else angle = 0;
	}
	
	protected void onPitch(float angle) {}
	protected void onRoll(float angle) {}
	protected void onYaw(float angle) {}
	
	/**
	 * Sets one threshold for all three axes; the check is strict, so an angle equal to it is
	 * ignored.
	 */
	public void setDeadZone(float angle) {
		pitchDeadZone = rollDeadZone = yawDeadZone = angle;
	}
}
