/*
 * Abstract panel that shows item images keyed by LevelState inside a content group, with an action
 * button centred on its bottom edge, and reacts to taps anywhere on the panel. A subclass calls
 * initialize(), which fetches the shared GameScene, sizes the panel and then asks the subclass, in
 * turn, to fill the image map, decorate the content, configure the button and supply a press
 * handler. Presses scale the content up and releases scale it back, while clicks are dropped
 * whenever the scene reports it is busy. refresh() hands the same image map to updateImages.
 */
package app.stages;

import app.model.LevelState;
import app.scene.GameScene;
import app.scene2.SceneManager;
import app.ui.SoundTextButton;
import audio.SoundManager;
import scene.Size;
import util.Easing;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;

public abstract class ItemGridPanel extends Group {

    private GameScene model;
    private Group contentGroup;
    private HashMap<LevelState, Image> itemImages;
    private SoundTextButton actionButton;

    /**
     * The order matters: the size must be set before the button is centred, and itemImages and
     * contentGroup must exist before createClickListener, whose handler and animations read them.
     */
    protected void initialize() {
        model = (GameScene) SceneManager.getInstance().getOrCreateScene(GameScene.class);
        setSize(300, 400);
        contentGroup = buildContent(itemImages = createItemImages());
        addActor(contentGroup);
        addActor(actionButton = createActionButton());
        addListener(createClickListener());
    }

    public void refresh() {
        updateImages(itemImages);
    }

    private SoundTextButton createActionButton() {
        SoundTextButton btn = new SoundTextButton("", Size.LARGE);
        // With the fixed 300-wide panel, a 200-wide button lands at x = (300 - 200) / 2 = 50.
        btn.setPosition((this.getWidth() - btn.getWidth()) / 2, 0.0f);
        btn.setSilent(true);
        configureButton(btn);
        return btn;
    }

    private ClickListener createClickListener() {
        ItemPressHandler btnHandler = createPressHandler(itemImages);

        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (model.isBusy()) {
                    return;          //cancel click.
                }

                btnHandler.onClick();
                SoundManager.getInstance().playButtonClickSound();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                btnHandler.onPress();
                // scaleBy is relative, so each press adds 0.05 and the matching release in touchUp
                // takes it back; the busy check in clicked does not stop this press feedback.
                contentGroup.addAction(Actions.scaleBy(0.05f, 0.05f, 0.3f, Easing.press));
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                btnHandler.onRelease();
                contentGroup.addAction(Actions.scaleBy(-0.05f, -0.05f, 0.3f, Easing.press));
                super.touchUp(event, x, y, pointer, button);
            }
        };
    }

    private Group buildContent(HashMap<LevelState, Image> map) {
        Group c = new Group();
        // HashMap has no fixed iteration order, so the drawing order of overlapping images is not
        // set; decorateContent runs afterwards, so anything it adds draws on top.
        for (Image item : map.values()) {
            c.addActor(item);
        }
        decorateContent(c);
        return c;
    }

    private HashMap<LevelState, Image> createItemImages() {
        HashMap<LevelState, Image> map = new HashMap<LevelState, Image>();
        fillItemImages(map);
        return map;
    }

    //---------------------------------------------------------- ABSTRACT --------------------------------------------------
    protected abstract void fillItemImages(HashMap<LevelState, Image> map);

    protected abstract void updateImages(HashMap<LevelState, Image> map);

    protected abstract ItemPressHandler createPressHandler(HashMap<LevelState, Image> map);

    protected abstract void decorateContent(Group parent);

    protected abstract void configureButton(SoundTextButton btn);

    protected class ItemPressHandler {
        protected void onClick() {
            throw null;
        }

        protected void onPress() {
            throw null;
        }

        protected void onRelease() {
            throw null;
        }
    }

}
