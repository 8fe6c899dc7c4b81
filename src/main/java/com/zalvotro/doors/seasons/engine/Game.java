/*
 * Boots the game as a single libGDX application object and stages resource loading in two waves.
 * create() loads only the loading-scene atlas and queues a command, then builds the Screen. When
 * that command runs, it shows the LoadingScene and queues the main atlases, fonts, music and
 * sounds. A second command then plays music, registers fonts and button styles, builds the
 * Screen's layers and StagesScene, and switches to the main menu. The platform resolver is
 * injected from outside and handed to scenes through resolver().
 */
package com.zalvotro.doors.seasons.engine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.zalvotro.doors.seasons.Config;
import com.zalvotro.doors.seasons.engine.gui.GUIType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.managers.TaskManager;
import com.zalvotro.doors.seasons.engine.scenes.LoadingScene;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;

public class Game extends com.badlogic.gdx.Game {
	/**
	 * Single shared instance, created lazily by instance().
	 */
	private static Game instance;
	private Screen gameScreen;
	private IPlatformResolver actionResolver;

	/**
	 * Private so that instance() is the only way to obtain the object.
	 */
	private Game() {}

	public static Game instance() {
		if (instance == null) {
			instance = new Game();
		}

		return instance;
	}

	public IPlatformResolver resolver() {
		return actionResolver;
	}

	/**
	 * Scene calls resolver() without a null check, so this must be set before any scene is shown
	 * or hidden.
	 */
	public void setActionResolver(IPlatformResolver actionResolver) {
		this.actionResolver = actionResolver;
	}

	@Override
	public void create() {
        ExtraManager.instance().logTime("Game.create");

        // Headless desktop also counts as desktop.
        Config.IS_DESKTOP = Gdx.app.getType() == Application.ApplicationType.Desktop || Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop;

        // With pedantic off, libGDX does not throw when a shader is given a uniform or attribute
        // it does not declare.
        ShaderProgram.pedantic = false;
		// Only the loading-scene graphics are queued here, so that the LoadingScene can be shown
		// as soon as this first batch is ready.
		ResManager.instance().loadAtlas("gfx/atlas/loading_scene.atlas");

        ExtraManager.instance().logTime("loadPreloadRes");

        // The callback reads gameScreen, which is assigned only further down. It relies on the
        // command running later, from TaskManager.update in Screen.render, rather than inside
        // addCommand.
        TaskManager.getInstance().addCommand(new TaskManager.RunOnLoadResources(new Runnable() {
            @Override
            public void run() {
                ExtraManager.instance().logTime("loadedPreloadRes");

                // The loading scene is shown while the larger second batch below is still being
                // queued and loaded.
                SceneManager.instance().changeScene(LoadingScene.class);

                ExtraManager.instance().logTime("Resources.put");

				ResManager.instance().loadAtlas("gfx/atlas/main.atlas");
				ResManager.instance().loadAtlas("gfx/atlas/additional.atlas");
				ResManager.instance().loadAtlas("gfx/atlas/game_scene.atlas");
				ResManager.instance().loadAtlas("gfx/atlas/level_list_scene.atlas");
				ResManager.instance().loadAtlas("gfx/atlas/main_menu_scene.atlas");
				ResManager.instance().loadAtlas("gfx/atlas/stages_scene.atlas");
				ResManager.instance().loadAtlas("gfx/atlas/game_services_google.atlas");  			
				ResManager.instance().loadAtlas("gfx/atlas/particle.atlas");
				ResManager.instance().loadAtlas("gfx/atlas/game_help.atlas");

				ResManager.instance().loadAtlas("gfx/atlas/game_elements_basic.atlas");

                // Textures, music and sounds are collected into one batch so that a single load
                // call queues them all.
                ResManager.ResourcesData allResources = new ResManager.ResourcesData();

                allResources.put(ResManager.ResourceType.TEXTURE, "font/vds_new_24.png");
                allResources.put(ResManager.ResourceType.TEXTURE, "font/vds_new_36.png");
                allResources.put(ResManager.ResourceType.TEXTURE, "font/vds_new_48.png");
                allResources.put(ResManager.ResourceType.TEXTURE, "font/digit_font_36.png");

                allResources.put(ResManager.ResourceType.MUSIC, "mfx/background_1_1.mp3");
				allResources.put(ResManager.ResourceType.MUSIC, "mfx/background_1_2.mp3");
				// Every file in the main sound folder is registered as a sound.
				putDirToResources(allResources, ResManager.ResourceType.SOUND, "sfx/main/");

                ResManager.instance().load(allResources);

                ExtraManager.instance().logTime("load allResources");

                // This is nested so that it waits for the second batch, not the first. Everything
                // below needs those fonts, atlases and music.
                TaskManager.getInstance().addCommand(new TaskManager.RunOnLoadResources(new Runnable() {
                    @Override
                    public void run() {
                        ExtraManager.instance().logTime("loaded allResources");

                        AudioManager.instance().playBackground("mfx/background_1_1.mp3");

						// Fonts are registered by name before the button styles, because the
						// styles below refer to them as "small", "default" and "large".
						ResManager.instance().putFont("small", "font/vds_new_24.fnt", "font/vds_new_24.png");
						ResManager.instance().putFont("default", "font/vds_new_36.fnt", "font/vds_new_36.png");
						ResManager.instance().putFont("large", "font/vds_new_48.fnt", "font/vds_new_48.png");
						ResManager.instance().putFont("digit", "font/digit_font_36.fnt", "font/digit_font_36.png");

                        ResManager.instance().putButtonStyle(GUIType.SMALL, "but_small", "but_small_over", "small");
                        ResManager.instance().putButtonStyle(GUIType.MIDDLE, "but_middle", "but_middle_over", "default");
                        ResManager.instance().putButtonStyle(GUIType.LARGE, "but_large", "but_large_over", "large");

                        ExtraManager.instance().logTime("font.putted");

                        // The interface layers are built only now. Until then Screen.render skips
                        // the interface layer, because it is not yet created.
                        gameScreen.create();

                        // StagesScene is created up front, unlike the other scenes, before leaving
                        // the loading scene.
                        SceneManager.instance().getScene(StagesScene.class).create();

                        ExtraManager.instance().logTime("Interface|StagesScene.created");

                        SceneManager.instance().changeScene(MainMenuScene.class);
                    }
				}));
            }
		}));

		// The Screen constructor takes over the back key and sets up the input multiplexer.
		// setScreen then makes libGDX forward render and resize to it.
		gameScreen = new Screen();
		setScreen(gameScreen);
	}

    /**
     * Adds each direct child of the directory without recursing. Entries are put exactly as
     * listed, with no filter on extension.
     */
    private void putDirToResources(ResManager.ResourcesData resourcesData, ResManager.ResourceType resourceType, String dirPath) {
        FileHandle dir = Gdx.files.internal(dirPath);

        for (FileHandle element : dir.list()) {
            resourcesData.put(resourceType, element.path());
        }
    }

	/**
	 * Narrows the return type so that callers can reach the layers. Returns null before create()
	 * has run.
	 */
	@Override
	public Screen getScreen() {
		return gameScreen;
	}
}
