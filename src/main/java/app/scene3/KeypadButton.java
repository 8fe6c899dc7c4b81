/*
 * Provides a tappable icon that opens a CodeKeypad. The constructors chain down to the full one,
 * filling in a 100 by 130 size, the keyboard icon from the basic atlas and a 0,0 position; two of
 * them also add the button to a given parent. A tap shows the keypad unless it is already visible
 * or its level is completed.
 */
package app.scene3;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import audio.InputHelper;
import audio.ResourceManager;

public class KeypadButton extends Group
{	
	public KeypadButton(CodeKeypad pad)
	{	this(pad, 100, 130);	}
	
	public KeypadButton(CodeKeypad pad, Group parent)
	{
		this(pad);
		parent.addActor(this);
	}
	
	public KeypadButton(CodeKeypad pad, float width, float height)
	{	this(pad, width, height, new FadeImage(ResourceManager.getInstance().getAtlasRegion("keyboard_icon", "gfx/atlas/game_elements_basic.atlas")));	}
	
	public KeypadButton(CodeKeypad pad, float width, float height, FadeImage image)
	{
		this(pad, 0, 0, width, height, image);
	}
	
	public KeypadButton(CodeKeypad pad, float x, float y, float width, float height, FadeImage image, Group parent)
	{
		this(pad, x, y, width, height, image);
		parent.addActor(this);
	}
	
	public KeypadButton(CodeKeypad pad, float x, float y, float width, float height, FadeImage image)
	{
		// The image is centred in the button: a 60 by 60 image in a 100 by 130 button sits at 20,
		// 35. Without an image, a non-touchable region fills the bounds instead.
		if (image != null)
		{
			image.setPosition((width  - image.getWidth()) / 2 , 
							  (height - image.getHeight()) / 2);
			image.disableTouch();
			addActor(image);
		}
		else
		{
			DebugRegion region = new DebugRegion(0, 0, width, height);
			region.setTouchable(Touchable.disabled);
			addActor(region);
		}
		
		setPosition(x, y);
		setSize(width, height);
		
		InputHelper.getInstance().addFeedbackListener(this);
		
		addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if (pad.isVisible() == true)
					return;
				// Precondition: at tap time the keypad must be a direct child of a LevelBase,
				// since its parent is cast to that type.
				LevelBase level = ((LevelBase)pad.getParent());
				if (level.isCompleted() == true)
					return;
				pad.show();
			}
		});
	}
}
