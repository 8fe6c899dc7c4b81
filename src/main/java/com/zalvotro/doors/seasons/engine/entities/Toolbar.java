/*
 * Builds the in-game toolbar: a background, the three inventory slots in a table, a settings
 * toggle with the level number over it, and a slide-in menu with restart, skip and exit glow
 * buttons. The toolbar starts at y equal to minus its height, and show and hide slide it to y 80
 * and back. The settings button's checked state and GameMenu show and hide are kept in step:
 * clicks on the button drive the menu, while closes from elsewhere uncheck the button. Menu
 * buttons act on the active scene through the scene, progress and ad managers.
 */
package com.zalvotro.doors.seasons.engine.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.zalvotro.doors.seasons.engine.AdType;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.gui.buttons.IconButton;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;
import com.zalvotro.doors.seasons.engine.scenes.LevelListScene;

public class Toolbar extends Group {
    private Inventory inventory;
    private Table layout;
    private Label levelNumber;
    private GameMenu gameMenu;
    private IconButton settingsButton;

    public Toolbar() {
        //Back
        Image background = new Image( ResManager.instance().getTexture("toolbar", "gfx/atlas/game_scene.atlas") );
        setSize(background.getWidth(), background.getHeight());

        //Ui items
        inventory = new Inventory();
        // Slots are Groups, so they go straight into the table in the inventory's fill order.
        Actor[] objects = inventory.getInventorySlots();
        layout = new Table();
        layout.setPosition(-11, -6);
        layout.setSize(480, background.getHeight());
        layout.align(Align.left);

        for(Actor object : objects) {
            // Negative right padding makes neighbouring cells overlap by 5 units.
            layout.add( object ).padRight(-5);
        }

        //GameMenu
        gameMenu = new GameMenu();
        // GameMenu's setBounds takes shown x and y, then hidden x and y, not a size: shown at
        // (20,7), hidden at (480,7).
        gameMenu.setBounds(20, 7, 480, 7);
        // This moves only the current x, so the menu sits centred but invisible until the first
        // show or hide moves it.
        gameMenu.setX(240 - gameMenu.getWidth()/2);

        settingsButton = new IconButton(
                ResManager.instance().getTexture("but_settings", "gfx/atlas/game_scene.atlas"),
               ResManager.instance().getTexture("but_settings_over", "gfx/atlas/game_scene.atlas")
        );
        settingsButton.setCheckedTexture( ResManager.instance().getTexture("but_settings_over", "gfx/atlas/game_scene.atlas") );
        settingsButton.setPosition(367, -10);
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The menu follows the button's checked state. false keeps show and hide from
                // writing that state back.
                if(settingsButton.isChecked()) gameMenu.show(false);
                    else gameMenu.hide(false);
                AudioManager.instance().playButtonClick();
            }
        });

        //Level number label
        Label.LabelStyle style = ResManager.instance().getLabelStyle("default", new Color(1, 0.8f, 1, 0.8f));
        levelNumber = new Label("000", style);
        levelNumber.setTouchable(Touchable.disabled);
        levelNumber.setAlignment(Align.center);
        levelNumber.setPosition(settingsButton.getX()-4, settingsButton.getY()+5);
        levelNumber.setSize(settingsButton.getWidth(), settingsButton.getHeight());

        addActor(background);
        addActor(layout);

        addActor(gameMenu);
        addActor(settingsButton);
        addActor(levelNumber);

        // Starts fully below y 0; show raises it.
        setY( -getHeight() );
    }

    public Inventory getInventory() {
        return inventory;
    }

    public GameMenu getGameMenu() {
        return gameMenu;
    }

    public void setLevelId(int slotId) {
        levelNumber.setText(ExtraManager.instance().getLevelId( slotId ));
    }

    public void show() {
        // Only y is animated; x stays where it is.
        addAction(Actions.moveTo(getX(), 80, 0.3f, Interpolation.sineOut));
    }

    public void hide() {
        addAction(Actions.moveTo(getX(), -getHeight(), 0.3f, Interpolation.sineIn));
        // true also unchecks the settings button, so the toggle matches the closed menu.
        gameMenu.hide(true);
    }

    //------------------------------------------
    public class GameMenu extends Group {
        private float hiddenMenuX, hiddenMenuY;
        private float showedMenuX, showedMenuY;
        private boolean isShowed = false;

        private Image background = new Image( ResManager.instance().getTexture("settings_bar", "gfx/atlas/game_scene.atlas") );
        private Group buttonsGroup;
        private Actor closeButRegion;

        public GameMenu() {
            setSize(background.getWidth(), background.getHeight());

            // An invisible 480x800 catch-area. Its x of -(240 - width/2) puts it at toolbar x 0
            // whenever the menu sits at 240 - width/2; while visible, a tap on it closes the menu.
            closeButRegion = new Actor();
            closeButRegion.setX(-(240 - getWidth() / 2));
            closeButRegion.setSize(480, 800);
            closeButRegion.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    hide(true);
                }
            });
            closeButRegion.setVisible(false);
            
            //Glow buttons
            TextureRegion glow = new TextureRegion( ResManager.instance().getTexture("glow", "gfx/atlas/game_scene.atlas") );
            ImageButton restartButton = new ImageButton(glow);
            restartButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Game.instance().resolver().logEvent("clkRestart", "id", String.valueOf( ((GameScene)SceneManager.instance().getActiveScene()).getLevelNumber() ));
                    AudioManager.instance().playButtonClick();

                    Scene activeScene = SceneManager.instance().getActiveScene();
                    if(activeScene instanceof GameScene) ((GameScene) activeScene).restart();
                }
            });

            ImageButton skipButton = new ImageButton(glow);
            skipButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    boolean skip = false;
                    Game.instance().resolver().logEvent("clkSkip", "id", String.valueOf( ((GameScene)SceneManager.instance().getActiveScene()).getLevelNumber() ));
                    AudioManager.instance().playButtonClick();

                    Scene activeScene = SceneManager.instance().getActiveScene();
                    if(activeScene instanceof GameScene) {
                        // The next level's number, one past the current one.
                        int levelId = ((GameScene) activeScene).getLevelNumber() + 1;
                        // Up to level 50, targets below 9 are always skippable. From 9 on, the
                        // target must be at least AVAILABLE by ordinal, which covers AVAILABLE,
                        // OPENED and LINK. Leaving 12 with 13 LOCKED opens the unlock dialog
                        // instead. Past 50 the button returns to the level list.
                        if(levelId <= 50) {
                            if(levelId >= 9) {
                                State state = ProgressManager.instance().getLevelState(levelId);
                                if(state.getInt() >= State.AVAILABLE.getInt()) skip = true;
                            } else skip = true;

                            if(skip) {
                                // The level being left is marked as skipped, not the target.
                                ProgressManager.instance().skipLevel(levelId - 1);

                                Class nextLevelScene = ProgressManager.instance().getLevelScene(levelId);
                                SceneManager.instance().changeScene(nextLevelScene);

                                // The ad shows only when the skipped level is 8 or higher and not
                                // a multiple of 3, the next scene is a level, and the level is not
                                // reported opened. The check runs after skipLevel, so it sees the
                                // state skipLevel left. Skipping 10 can show an ad; skipping 9
                                // cannot.
                                if( (levelId-1) >= 8
                                        && (levelId-1) % 3 != 0
                                        && nextLevelScene != LevelListScene.class
                                        && !ProgressManager.instance().isLevelOpened(levelId - 1) )
                                    Game.instance().resolver().ads().showAds(AdType.INTERSTITIAL);
                            }
                            else Game.instance().getScreen().getInterface().showLevelUnlockDialog(levelId);
                        } else SceneManager.instance().changeScene(LevelListScene.class);
                    }
                }
            });

            ImageButton exitButton = new ImageButton(glow);
            exitButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Game.instance().resolver().logEvent("clkExitLevel", "id", String.valueOf( ((GameScene)SceneManager.instance().getActiveScene()).getLevelNumber() ));
                    AudioManager.instance().play("sfx/main/button_click.mp3");
                    SceneManager.instance().changeScene(LevelListScene.class);
                }
            });

            restartButton.setPosition(42, -2);
            skipButton.setPosition(150, -2);
            exitButton.setPosition(255, -2);

            restartButton.setSize(100, 100);
            skipButton.setSize(100, 100);
            exitButton.setSize(100, 100);

            buttonsGroup = new Group();
            buttonsGroup.addActor(restartButton);
            buttonsGroup.addActor(skipButton);
            buttonsGroup.addActor(exitButton);

            // Added first so that hit testing reaches the background and buttons before this
            // catch-area.
            addActor(closeButRegion);
            
            addActor(background);
            addActor(buttonsGroup);

            // The bar image and buttons stay hidden until the first show.
            background.setVisible(false);
            buttonsGroup.setVisible(false);
        }

        @Override
        public void setBounds(float shownX, float shownY, float hiddenX, float hiddenY) {
            this.showedMenuX = shownX;
            this.showedMenuY = shownY;

            this.hiddenMenuX = hiddenX;
            this.hiddenMenuY = hiddenY;

            setPosition(hiddenX, hiddenY);
        }

        public boolean isShowed() {
            return isShowed;
        }

        public void show(boolean changeKeyState) {
            if(changeKeyState) settingsButton.setChecked(true);
            setTouchable(Touchable.enabled);

            // Cancels a running hide, including its final runnable, so a quick hide then show
            // cannot hide the parts after they appear.
            clearActions();

            background.setVisible(true);
            buttonsGroup.setVisible(true);
            closeButRegion.setVisible(true);

            addAction( Actions.moveTo(showedMenuX, showedMenuY, 0.2f, Interpolation.sineOut) );

            isShowed = true;
        }

        public void hide(boolean changeKeyState) {
            if(changeKeyState) settingsButton.setChecked(false);
            // Touch is disabled at once so the buttons stop reacting while the menu slides out;
            // the parts are hidden only when the move ends.
            setTouchable(Touchable.disabled);

            clearActions();

            addAction(
                    Actions.sequence(
                            Actions.moveTo(hiddenMenuX, hiddenMenuY, 0.2f, Interpolation.sineOut),
                            Actions.run(new Runnable() {
                                public void run () {
                                    background.setVisible(false);
                                    buttonsGroup.setVisible(false);
                                    closeButRegion.setVisible(false);
                                }
                            })
                    )
            );

            // The flag changes immediately, before the slide-out finishes.
            isShowed = false;
        }

        //------------------------------------------
        private class ImageButton extends Image {
            /**
             * Whether a press started on this button, so the glow can relight when the finger
             * comes back.
             */
            boolean isDown;

            private ImageButton(TextureRegion texture) {
                super(texture);
                setScaling(Scaling.none);
                setAlign(Align.center);
                // Alpha starts at 0, so the glow is drawn only while pressed.
                getColor().a = 0;

                addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        isDown = true;
                        getColor().a = 1;
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        // Re-entering during a press relights the glow; leaving always dims it.
                        if(isDown) getColor().a = 1;
                        super.enter(event, x, y, pointer, fromActor);
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                        getColor().a = 0;
                        super.exit(event, x, y, pointer, toActor);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        isDown = false;
                        getColor().a = 0;
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
            }
        }
    }
}
