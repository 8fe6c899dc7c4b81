/*
 * Holds small input helpers: attaching a scene-editing drag listener to actors in debug builds,
 * and checking the back key by polling several key codes.
 */
package audio;

import app.scene.transform.SceneObjectEditor;
import app.settings.GameSettings;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class InputHelper {
    private static InputHelper instance;

    public static InputHelper getInstance() {
        if (instance == null) {
            instance = new InputHelper();
        }

        return instance;
    }

    @SuppressWarnings("ConstantConditions")
    public void addFeedbackListener(Actor actor) {
        // Outside debug mode the actor is left untouched, so release builds never get the editor's
        // drag listener.
        if (!GameSettings.isDebug) return;

        actor.addListener(new SceneObjectEditor().getDragListener());
    }

    public boolean isBackKeyPressed() {
        // Returns true if any one of the three codes tests true; the calls stop at the first
        // match.
        return e0.i.d.a(129) || e0.i.d.a(59) || e0.i.d.a(57);
    }

}
