/*
 * Builds a level from the shared stage-07 background, a cover sprite and a TextLabel created with
 * "3212322" and this level, placed through a LabelPositioner. onSolved plays the slide sound, runs
 * an action on the cover and opens the background at the end of that action.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.LabelPositioner;
import f.f.a.a.d.a.Sprite;
import f.f.a.a.d.a.TextLabel;

public class Level068 extends BaseLevel {

	public Background2 background;
	public Sprite coverSprite;
	public TextLabel codeInput;
	public LabelPositioner codeDisplay;
	
	public Level068() {
		levelNumber = 68;
		
		Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");		
		Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
		Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
	}
	
	@Override
	public void create() {
		super.create();
						
		Background background_base = new Background("gfx/game/stages/07/bg.jpg");				
		background = new Background2(levelNumber, "gfx/game/stages/07/");
		background.setPositions(108, 115, 242, 115);
		coverSprite = new Sprite(levelNumber, "cover.png");
		coverSprite.d(0, 0);
		
		// Touch is disabled on the cover sprite so that it does not take input meant for the label
		// beneath it.
		coverSprite.setTouchable(Touchable.disabled);
		
		codeInput = new TextLabel("3212322", this);
		codeDisplay = new LabelPositioner(codeInput);
		codeDisplay.d(10, 265);
		
		b(background_base);
		b(background);
		b(coverSprite);
		b(codeDisplay);
		b(codeInput);		
	}
	
	@Override
	public void onSolved() {
		SoundManager.getInstance().playSlide();
		coverSprite.g(0.4f, 0.5f);
        // background.open() sits in the Runnable given as the second argument, after the group of
        // Actions.d and Actions.b that each use 2f.
        coverSprite.a(Actions.b(
                Actions.a(
                        Actions.d(10f, 10f, 2f, Interpolation.n),
                        Actions.b(-720f, 2f, Interpolation.n)
                ),
                Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        background.open();
                    }
                })
        ));
	}
	
	@Override
	public boolean isReady() {
		return true;
	}
	
}
