/*
 * Runs the open and close transitions of the current screen's scene holder root. Non-game scenes
 * fade; game scenes slide vertically with a swoop sound. create sets the timings and must run
 * before open or close. A reusable delay action is restarted on every close and tracks how much of
 * the close plus a short gap is still left. open waits out that remainder before it starts, so an
 * open right after a close does not cut it short.
 */
package com.zalvotro.doors.seasons.engine.layers;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;

public class MenuInterfaceLayer extends Stage
{
	private float openDuration;
	private float closeDuration;
	private float closedDelay;
	private boolean isVisible;
	private DelayAction delayClosed;
	
	private Element element;
	
	public MenuInterfaceLayer()
	{
		isVisible = true;
		// closeDuration and closedDelay are still 0 here, so this delay lasts 0 until create sets
		// it to 0.4 s.
		delayClosed = new DelayAction(closeDuration + closedDelay);
	}
	
	public void create()
	{
		openDuration = 0.3f;
		closeDuration = 0.3f;
		closedDelay = 0.1f;
		delayClosed.setDuration(closeDuration + closedDelay);
		element = new Element();
		element.setClosedPos(0, 0);
		element.setOpenedPos(480, 0);
	}
	
	public void show()
	{
		isVisible = true;
	}
	
	public void hide()
	{
		isVisible = false;
	}
	
	public boolean isVisible()
	{
		return isVisible;
	}
	
	public void open(final Runnable callbackBeforeOpen, final Runnable callbackAfterOpen, final boolean isGameScene)
	{	
		// This is the time left of the last close plus gap: 0.2 s into a close gives 0.4 - 0.2 =
		// 0.2 s of waiting. The delay's time can run past its duration, hence the clamp at 0.
		// Before any close its time is 0, so after create the first open waits the full 0.4 s.
		float delayToOpen = Math.max(0, delayClosed.getDuration() - delayClosed.getTime());
		addAction(Actions.delay(delayToOpen, Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				if (callbackBeforeOpen != null)
				{
					callbackBeforeOpen.run();
				}
				
				element.open(isGameScene);
				if (callbackAfterOpen != null)
				{
					// callbackAfterOpen fires once the open transition's duration has passed.
					addAction(Actions.delay(openDuration, Actions.run(callbackAfterOpen)));
				}
			}
		})));
	}
	
	public void close(Runnable callbackAfterClose, boolean isGameScene)
	{
		if (element != null)
		{
			element.close(isGameScene);
		}
		
		if (callbackAfterClose != null)
		{
			addAction(Actions.delay(closeDuration, Actions.run(callbackAfterClose)));
		}
		
		// restart sets the elapsed time back to 0, so open measures its wait from this close.
		delayClosed.restart();
		addAction(delayClosed);
	}
	
	private class Element
	{
		private Vector2 closedPos;
		private Vector2 openedPos;
		
		public void open(boolean isGameScene)
		{
			// Both branches act on the scene holder's root, not on this stage.
			Group root = Game.instance().getScreen().getSceneHolder().getRoot();
			if (!isGameScene)
			{
				//alpha
				root.setPosition(0, 0);
				root.getColor().a = 0;
				root.addAction(Actions.alpha(1, openDuration, Interpolation.sineIn));
			}
			else
			{
				//slide down into view
				root.getColor().a = 1;
				root.setPosition(0, 800);
				root.addAction(Actions.moveTo(0, 0, openDuration, Interpolation.sineOut));
				
				AudioManager.instance().play("sfx/main/swoop.mp3");
			}
		}
		
		public void close(boolean isGameScene)
		{
			Group root = Game.instance().getScreen().getSceneHolder().getRoot();
			if (!isGameScene)
			{
				//alpha
				root.setPosition(0, 0);
				root.addAction(Actions.alpha(0, closeDuration, Interpolation.sineIn));
			}
			else
			{
				//slide up out of view
				root.setPosition(0, 0);
				root.addAction(Actions.moveTo(0, 800, closeDuration, Interpolation.sineIn));
				
				AudioManager.instance().play("sfx/main/swoop.mp3");
			}
		}
		
		public void setClosedPos(float x, float y)
		{
			closedPos = new Vector2(x, y);
		}
		
		public void setOpenedPos(float x, float y)
		{
			openedPos = new Vector2(x, y);
		}
	}
}
