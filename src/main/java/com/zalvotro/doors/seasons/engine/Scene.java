/*
 * Serves as the base for every scene as an actor Group, handling back-key navigation and animated
 * show and hide transitions. Transitions run through the Screen's menu interface layer. Input is
 * switched off when a hide starts and on again when a show finishes. Each show opens a timed
 * analytics event named after the scene, and the matching hide closes it.
 */
package com.zalvotro.doors.seasons.engine;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalvotro.doors.seasons.engine.layers.InterfaceLayer;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;
import com.zalvotro.doors.seasons.engine.scenes.IGameScene;
import com.zalvotro.doors.seasons.engine.scenes.LevelListScene;
import com.zalvotro.doors.seasons.engine.scenes.LoadingScene;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;

public abstract class Scene extends Group {
	public boolean isCreated = false;
	    
	/**
	 * Default build hook does nothing; subclasses override it.
	 */
	public void create() {}
	
	public void back() {
        AudioManager.instance().playButtonClick();

	    InterfaceLayer interfaceLayer = Game.instance().getScreen().getInterface();
		
		// When the rate-us or alert dialog is open, the press only calls hideRateUsDialog and no
		// navigation happens.
		if (interfaceLayer.isShowedRateUsDialog() || interfaceLayer.isAlertDialogShowed()) {
			interfaceLayer.hideRateUsDialog();
		}
		else {
			Scene activeScene = SceneManager.instance().getActiveScene();

            // Back presses inside game scenes are not logged as clkBack.
            if (!(activeScene instanceof IGameScene)) {
			    Game.instance().resolver().logEvent("clkBack");
            }
			
			// In a game scene, back toggles the in-game menu instead of leaving the scene.
			if (activeScene instanceof IGameScene) {
				if (interfaceLayer.getToolbar().getGameMenu().isShowed()) {
					interfaceLayer.getToolbar().getGameMenu().hide(true);
				}
				else {
					interfaceLayer.getToolbar().getGameMenu().show(true);
				}
			}
			else if (activeScene instanceof LevelListScene) {
				SceneManager.instance().changeScene(StagesScene.class);	
			}
			else if (activeScene instanceof StagesScene) {
				SceneManager.instance().changeScene(MainMenuScene.class);
			}
			else if (activeScene instanceof MainMenuScene) {
				// Back on the main menu does nothing
			}
			else {
				// Any scene not listed above returns to the main menu.
				SceneManager.instance().changeScene(MainMenuScene.class);	
			}		
		}
	}
	
	public void show(final Runnable callbackBeforeShow, final Runnable callbackAfterShow) {
		Game.instance().resolver().startTimeEvent("showScene_" + getSceneName());

		// The caller's callback runs before the scene becomes visible.
		Runnable callbackBeforeOpen = new Runnable() {
			@Override
			public void run() {
				if (callbackBeforeShow != null) {
					callbackBeforeShow.run();					
				}
				
				setVisible(true);
			}				
		};
		
		// Input is restored only after the opening transition finishes, undoing
		// resetInputProcessor from the previous hide.
		Runnable callbackAfterOpen = new Runnable() {
			@Override
			public void run() {
				if (callbackAfterShow != null) {
					callbackAfterShow.run();
				}
				
				Game.instance().getScreen().setDefaultInputProcessor();
			}				
		};

		// The loading scene skips the transition and runs both callbacks at once, in order.
		if (!(this instanceof LoadingScene)) {
			Game.instance().getScreen().getMenuInterface().show();		
			// The last argument tells the transition whether the scene is a GameScene.
			Game.instance().getScreen().getMenuInterface().open(callbackBeforeOpen, callbackAfterOpen, this instanceof GameScene);						
		}
		else {
			callbackBeforeOpen.run();
			callbackAfterOpen.run();
		}
	}
	
	public void hide(final Runnable callbackAfterClose) {	
		// Uses the same name as in show, so the timed event pairs up.
		Game.instance().resolver().endTimeEvent("showScene_" + getSceneName());

		// All input is ignored from here until a later show completes.
		Game.instance().getScreen().resetInputProcessor();
		Game.instance().getScreen().getMenuInterface().show();
		    	
    	Game.instance().getScreen().getMenuInterface().close(new Runnable() {
			@Override
			public void run() {
				if (callbackAfterClose != null) {
					callbackAfterClose.run();
				} 
				
				// The scene is hidden only after the caller's callback, once the close transition
				// ends.
				setVisible(false);
			}				
		}, this instanceof GameScene);		    		
	}

	/**
	 * Caches the simple class name in the actor name on first use. For example,
	 * ...scenes.MainMenuScene becomes "MainMenuScene". A name set earlier with setName is returned
	 * unchanged.
	 */
	public String getSceneName() {
		String name = super.getName();

		if (name == null) {
			name = getClass().getName();
			int dotIndex = name.lastIndexOf('.');
			if (dotIndex != -1) {
				name = name.substring(dotIndex + 1);
			}

			super.setName(name);
		}

		return name;
	}
}
