/*
 * Acts as the single libGDX screen, holding four stacked stages: background, scene holder, game
 * interface and menu interface. Each frame it pumps the resource and task managers, then draws the
 * stages back to front. One input multiplexer feeds all stages, and scenes switch it on and off
 * around transitions.
 */
package com.zalvotro.doors.seasons.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvotro.doors.seasons.engine.layers.BackgroundLayer;
import com.zalvotro.doors.seasons.engine.layers.InterfaceLayer;
import com.zalvotro.doors.seasons.engine.layers.MenuInterfaceLayer;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.TaskManager;

public class Screen extends Stage implements com.badlogic.gdx.Screen {
	private FPSLogger fpsLogger;	
	
	/**
	 * Built once in the constructor and installed or removed through setDefaultInputProcessor and
	 * resetInputProcessor.
	 */
	private InputMultiplexer defaultInputProcessor;
	private Stage sceneHolder;
	private BackgroundLayer backgroundLayer;		
	private InterfaceLayer interfaceLayer;
	private MenuInterfaceLayer menuInterfaceLayer;
	
	private boolean isCreated;
	
	public Screen() {
		// The back key reaches the game as a key event instead of leaving the app.
		Gdx.input.setCatchBackKey(true);					
		
		backgroundLayer = new BackgroundLayer();
		sceneHolder = new Stage();
		menuInterfaceLayer = new MenuInterfaceLayer();
		interfaceLayer = new InterfaceLayer();
		
		// Every layer uses the same 480×800 virtual area, stretched to the window without keeping
		// the aspect ratio.
		backgroundLayer.setViewport(new StretchViewport(480, 800));
		sceneHolder.setViewport(new StretchViewport(480, 800));
		menuInterfaceLayer.setViewport(new StretchViewport(480, 800));
		interfaceLayer.setViewport(new StretchViewport(480, 800));
		
		// Processors are tried in this order: this stage, interface, menu interface, then scenes.
		// The first one that handles an event stops it there.
		defaultInputProcessor = new InputMultiplexer(this, interfaceLayer, menuInterfaceLayer, sceneHolder);		
	}

	/**
	 * Called from Game once fonts and styles are registered, since the layers are built from them.
	 */
	public void create() {		
		backgroundLayer.create();
		interfaceLayer.create();
        menuInterfaceLayer.create();

        isCreated = true;
	}

    public boolean isCreated() {
        return isCreated;
    }

    public Stage getSceneHolder() {
		return sceneHolder;
	}

	public BackgroundLayer getBackgroundLayer() {
		return backgroundLayer;
	}

	public InterfaceLayer getInterface() {
		return interfaceLayer;
	}
	
	public MenuInterfaceLayer getMenuInterface() {
		return menuInterfaceLayer;
	}
	
	public InputProcessor getInputProcessor() {
		return Gdx.input.getInputProcessor();
	}
	
	/**
	 * With no processor set, libGDX discards all input events.
	 */
	public void resetInputProcessor() {
		Gdx.input.setInputProcessor(null);
	}
	
	public void setDefaultInputProcessor() {
		Gdx.input.setInputProcessor(defaultInputProcessor);
	}
	
	@Override
	public void render(float delta) {		
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);						
		
		// The managers update before drawing, so queued loads progress and queued commands, such
		// as Game's startup callbacks, run every frame.
		ResManager.instance().update(delta);
		TaskManager.getInstance().update(delta);
		
		if (backgroundLayer.isVisible()) {
			backgroundLayer.act(delta);
			backgroundLayer.draw();
		}

		sceneHolder.act(delta);
		sceneHolder.draw();				
		
		// The interface layer is skipped until created, which lets the loading scene render before
		// the fonts exist.
		if (interfaceLayer.isCreated()) {
			interfaceLayer.act(delta);
			interfaceLayer.draw();
		}
		
		// The menu interface is drawn last, on top, so its transitions cover the scene.
		if (menuInterfaceLayer.isVisible()) {
			menuInterfaceLayer.act(delta);
			menuInterfaceLayer.draw();
		}		
	}

	@Override
	public void resize(int width, int height) {
		// The final true re-centres each camera on its virtual area after a resize.
		backgroundLayer.getViewport().update(width, height, true);
		sceneHolder.getViewport().update(width, height, true);
		menuInterfaceLayer.getViewport().update(width, height, true);
		interfaceLayer.getViewport().update(width, height, true);
	}

	@Override
	public void show() {}

	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}	
}
