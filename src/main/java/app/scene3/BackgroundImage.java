/*
 * Builds a scene2d image named "Background" from a texture loaded by path; the level-id
 * constructors derive that path from the level's "bg" file with a .jpg or, on request, .png
 * suffix, and the Group constructor also adds the image to the given parent.
 */
package app.scene3;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import audio.LevelPathBuilder;
import audio.ResourceManager;

public class BackgroundImage extends Image {
	
	public BackgroundImage(int levelId) {
		this(levelId, false);
	}
	
	public BackgroundImage(int levelId, boolean usePng) {
		this(LevelPathBuilder.getInstance().buildLevelPathWithSuffix(levelId, "bg" + (usePng ? ".png" : ".jpg")));
	}
	
	public BackgroundImage(String bitmap, Group parent) {
		super(ResourceManager.getInstance().getTexture(bitmap));
		this.setName("Background");
		parent.addActor(this);
	}
	
	public BackgroundImage(String bitmap) {
		super(ResourceManager.getInstance().getTexture(bitmap));
		this.setName("Background");
	}
}
