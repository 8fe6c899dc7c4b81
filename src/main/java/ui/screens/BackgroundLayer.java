/*
 * Builds the menu background stage: a season-dependent backdrop, animated scenery above it, a
 * footer, and a logo that moveLogo slides between two heights. populate adds the backdrop, asks
 * buildOnce for the scenery, then adds the footer, so the footer draws over everything else.
 * buildOnce picks buildPartOne or buildPartTwo from GameSettings.isSeason1. Each of them creates
 * the logo group and sets the raisedY and loweredY targets, and moveLogo later reads all three.
 * moveLogo therefore needs populate to have run first.
 */
package ui.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import analytics.Analytics;

import app.settings.GameSettings;

import audio.ResourceManager;

import math.Easing;
import math.MathUtil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import util.Array2;

/**
 * Stage that shows the background scenery and the animated logo.
 * The scenery depends on the current season.
 */

public class BackgroundLayer extends BaseStage {

	/**
	 * Null until a build method runs; moveLogo checks for that.
	 */
	private Group logoGroup;
	/**
	 * Logo target heights, set by the build method for the season: 580 and 520 in season one, 560
	 * and 520 otherwise.
	 */
	private float raisedY;
	private float loweredY;
	/**
	 * Guards only the scenery; the backdrop and footer in populate are added again on every call.
	 */
	private boolean built;

	public void populate() {
		final ResourceManager resourceManager = ResourceManager.getInstance();
		// Season one uses the plain region name, and otherwise the part2/ prefix selects the
		// second season's backdrop.
		final Actor background = new Image(resourceManager.getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "bg", "gfx/atlas/main.atlas"));
		background.setY(80);
		addActor(background);
		// Scenery reaches the root after the backdrop and before the footer, so it draws between
		// the two.
		buildOnce();
		final Actor bottom = new Image(ResourceManager.getInstance().getAtlasRegion("footer", "gfx/atlas/main.atlas"));
		addActor(bottom);
	}

	private void buildOnce() {
		if (built) return;

		if (GameSettings.isSeason1) {
			buildPartOne();
		} else {
			buildPartTwo();
		}
		built = true;
	}

	private void buildPartOne() {
		loweredY = 520;
		raisedY = 580;
		final Actor logo = new Image(ResourceManager.getInstance()
				.getAtlasRegion("logo", "gfx/atlas/main.atlas"));
		logoGroup = new Group();
		// Centres the logo horizontally: with normalWidth 480 and a logo 300 wide, x is 90. The y
		// of 520 is replaced at the end of this method.
		logoGroup.setPosition(GameSettings.getSeasonInfo().normalWidth / 2f - logo.getWidth() / 2f, 520f);
		logoGroup.addActor(logo);
		final Actor tree1 = new Image(ResourceManager.getInstance()
				.getAtlasRegion("tree1", "gfx/atlas/additional.atlas"));
		final Actor tree2 = new Image(ResourceManager.getInstance()
				.getAtlasRegion("tree2", "gfx/atlas/additional.atlas"));
		tree1.setPosition(-300, 0f);
		tree2.setPosition(300, 0f);
		// Origins at the bottom of each image make the sway pivot at the base rather than at the
		// image corner.
		tree1.setOrigin(tree1.getWidth() * 0.6f, tree1.getHeight() * 0f);
		tree2.setOrigin(tree2.getWidth() * 0.45f, tree2.getHeight() * 0f);
		tree1.setRotation(3f);
		// tree1 starts at 3 degrees and then swings to 6 and back to 0, taking 6 seconds each way.
		// tree2 below goes from -4 to 0 and back, 4 seconds each way.
		tree1.addAction(forever(sequence(rotateTo(6f, 6f, Easing.smooth), rotateTo(0f, 6f, Easing.smooth))));
		tree2.setRotation(-4f);
		tree2.addAction(forever(sequence(rotateTo(0f, 4f, Easing.smooth), rotateTo(-4f, 4f, Easing.smooth))));
		final TextureRegionDrawable region = new TextureRegionDrawable(
				ResourceManager.getInstance().getAtlasRegion("snow", "gfx/atlas/additional.atlas"));
		final Array2<Actor> flakes = new Array2<Actor>();
		final Group snow1 = new Group();
		final Group snow2 = new Group();
		final float y = region.getMinHeight();
		// Flakes per column, stacked one region height apart up the screen: normalHeight 800 with
		// flakes 40 high gives 20, so the loop makes 40.
		final int pieces = MathUtil.toInt(GameSettings.getSeasonInfo().normalHeight / y);
		float c = 5f;
		Group currentGroup = snow1;
		int row = 0;
		// two columns of snow flakes; the second one is larger and falls slower
		for (int i = 0; i < pieces * 2; i++) {
			final Actor actor = new Image(region);
			// Halfway through, the loop switches to the second group, doubles the seconds per row
			// and restarts rows at the bottom.
			if (i == pieces) {
				c *= 2;
				currentGroup = snow2;
				row = 0;
			}
			if (i >= pieces) {
				actor.setScale(1.2f);
				// Must come before the moveTo below, which reads getX() when it is created, so the
				// second column keeps its -20 offset.
				actor.setX(-20);
			}
			actor.setY(y * row);
			// The first fall covers (row+1)*y in (row+1)*c seconds, so every flake in a column
			// moves at y/c: with y 40 and c 5, 8 units a second. Each flake then jumps straight to
			// normalHeight and falls to -y over pieces*c seconds. In the example that is 840 units
			// in 100 seconds, close to the first speed, so the column stays evenly spaced.
			actor.addAction(sequence(moveTo(actor.getX(), -y, ++row * c),
					forever(sequence(moveTo(actor.getX(), GameSettings.getSeasonInfo().normalHeight),
							moveTo(actor.getX(), -y, pieces * c)))));
			flakes.add(actor);
			currentGroup.addActor(actor);
		}
		// Add order is draw order: the larger flakes go behind the trees, the smaller flakes in
		// front of them, and the logo on top.
		getRoot().addActor(snow2);
		getRoot().addActor(tree1);
		getRoot().addActor(tree2);
		getRoot().addActor(snow1);
		getRoot().addActor(logoGroup);
		// The logo starts at 800 and stays there until moveLogo brings it to one of its targets.
		logoGroup.setPosition(logoGroup.getX(), 800f);
	}

	private void buildPartTwo() {
		loweredY = 520;
		raisedY = 560;
		final Actor l1 = new Image(ResourceManager.getInstance()
				.getAtlasRegion("part2/logo", "gfx/atlas/main.atlas"));
		final Actor l2 = new Image(ResourceManager.getInstance()
				.getAtlasRegion("part2/leaf_logo", "gfx/atlas/main.atlas"));
		logoGroup = new Group();
		logoGroup.setPosition(GameSettings.getSeasonInfo().normalWidth / 2f - l1.getWidth() / 2f, 520f);
		// The leaf pivots near its top edge and rocks three degrees each way. It is added before
		// the main logo, so it draws behind it.
		l2.setPosition(340f, 18f);
		l2.setOrigin(l2.getWidth() * 0.52f, l2.getHeight() * 1f);
		l2.addAction(forever(sequence(rotateTo(3f, 1.3f, Easing.smooth), rotateTo(-3f, 1.3f, Easing.smooth))));
		logoGroup.addActor(l2);
		logoGroup.addActor(l1);
		final Actor sun = new Image(ResourceManager.getInstance()
				.getAtlasRegion("part2/sun", "gfx/atlas/additional.atlas"));
		final Actor hump1 = new Image(ResourceManager.getInstance()
				.getAtlasRegion("part2/hump1", "gfx/atlas/additional.atlas"));
		final Actor hump2 = new Image(ResourceManager.getInstance()
				.getAtlasRegion("part2/hump2", "gfx/atlas/additional.atlas"));
		final Actor hump3 = new Image(ResourceManager.getInstance()
				.getAtlasRegion("part2/hump3", "gfx/atlas/additional.atlas"));
		final TextureRegionDrawable t = new TextureRegionDrawable(ResourceManager.getInstance()
				.getAtlasRegion("part2/tree", "gfx/atlas/additional.atlas"));
		final Actor tree1 = new Image(t);
		final Actor tree2 = new Image(t);
		final Actor tree3 = new Image(t);
		final Actor tree5 = new Image(t);
		final Actor tree6 = new Image(t);
		final Actor shadow = new Image(ResourceManager.getInstance()
				.getAtlasRegion("part2/shadow", "gfx/atlas/additional.atlas"));
		sun.setPosition(-150f, 220f);
		hump1.setPosition(0f, GameSettings.getSeasonInfo().footerHeight);
		// Aligns hump2 with the right edge of the stage.
		hump2.setPosition(getWidth() - hump2.getWidth(), 120f);
		hump3.setPosition(0f, 180f);
		tree1.setPosition(-110f, 200f);
		tree2.setPosition(270f, 280f);
		tree3.setPosition(120f, 290f);
		tree5.setPosition(-380f, 750f);
		tree6.setPosition(490f, 720f);
		// This method runs only when isSeason1 is false, so the shadow sits 25 below footerHeight.
		shadow.setPosition(getWidth() / 2f - shadow.getWidth() / 2f, GameSettings.getSeasonInfo().footerHeight
				- (GameSettings.isSeason1 ? 15 : 25));
		// The sun turns a full circle every 30 seconds while it pulses between 0.9 and full scale
		// every 2 seconds.
		sun.addAction(forever(rotateBy(360f, 30f)));
		sun.addAction(forever(sequence(scaleTo(0.9f, 0.9f, 1f, Easing.smooth), scaleTo(1f, 1f, 1f, Easing.smooth))));
		tree1.addAction(forever(sequence(rotateTo(3f, 3.5f, Easing.smooth), rotateTo(-3f, 3.5f, Easing.smooth))));
		tree2.addAction(forever(sequence(rotateTo(-2f, 2.1f, Easing.smooth), rotateTo(2f, 2.1f, Easing.smooth))));
		tree3.addAction(forever(sequence(rotateTo(3f, 1.7f, Easing.smooth), rotateTo(-3f, 1.7f, Easing.smooth))));
		// tree5 and tree6 lie nearly on their sides, rocking between -90 and -85 and between 92
		// and 85 degrees. They get no slide-in below and stay where they were set.
		tree5.addAction(forever(sequence(rotateTo(-90f, 4f, Easing.smooth), rotateTo(-85f, 4f, Easing.smooth))));
		tree6.addAction(forever(sequence(rotateTo(92f, 5f, Easing.smooth), rotateTo(85f, 5f, Easing.smooth))));
		sun.setOrigin(sun.getWidth() * .5f, sun.getHeight() * .5f);
		// Pivots at 5 percent of the height keep each trunk's base nearly fixed while the tree
		// sways.
		tree1.setOrigin(tree1.getWidth() * .5f, tree1.getHeight() * .05f);
		tree2.setOrigin(tree2.getWidth() * .5f, tree2.getHeight() * .05f);
		tree3.setOrigin(tree3.getWidth() * .5f, tree3.getHeight() * .05f);
		tree5.setOrigin(tree5.getWidth() * .5f, tree5.getHeight() * .05f);
		tree6.setOrigin(tree6.getWidth() * .5f, tree6.getHeight() * .05f);
		tree1.setScale(0.9f);
		tree2.setScale(0.5f);
		tree3.setScale(0.3f);
		// Back to front: the sun, the sideways trees, the humps interleaved with the trees by
		// depth, the front hump, the shadow, and the logo last.
		final Group group = new Group();
		getRoot().addActor(group);
		group.addActor(sun);
		group.addActor(tree5);
		group.addActor(tree6);
		group.addActor(hump3);
		group.addActor(tree3);
		group.addActor(hump2);
		group.addActor(tree2);
		group.addActor(tree1);
		group.addActor(hump1);
		group.addActor(shadow);
		group.addActor(logoGroup);
		// actors slide into their current positions from the start positions set below
		sun.addAction(Actions.delay(0.f, moveTo(sun.getX(), sun.getY(), 10f, Easing.slideIn)));
		// Each moveTo copies its target coordinates when it is created, so this block must stay
		// ahead of the setPosition calls below. The delays stagger the starts from 0 to 2.35
		// seconds.
		hump1.addAction(Actions.delay(0.f, moveTo(hump1.getX(), hump1.getY(), 0.5f, Easing.popIn)));
		hump2.addAction(Actions.delay(0.3f, moveTo(hump2.getX(), hump2.getY(), 1f, Easing.slideIn)));
		hump3.addAction(Actions.delay(0.6f, moveTo(hump3.getX(), hump3.getY(), 1, Easing.slideIn)));
		tree1.addAction(Actions.delay(1.1f, moveTo(tree1.getX(), tree1.getY(), 1, Easing.slideIn)));
		tree2.addAction(Actions.delay(1.5f, moveTo(tree2.getX(), tree2.getY(), 1f, Easing.slideIn)));
		tree3.addAction(Actions.delay(1.9f, moveTo(tree3.getX(), tree3.getY(), 1f, Easing.slideIn)));
		shadow.addAction(Actions.delay(2.35f, moveTo(shadow.getX(), shadow.getY(), 0.5f, Easing.popIn)));
		logoGroup.setPosition(logoGroup.getX(), 800f);
		// Start positions: over 10 seconds the sun drifts from (-100, 300) to (-150, 220), while
		// the humps and the three nearer trees rise from below.
		sun.setPosition(-100f, 300f);
		hump1.setPosition(0f, -200f);
		hump2.setPosition(getWidth() - hump2.getWidth(), -200f);
		hump3.setPosition(0f, -200f);
		tree1.setPosition(-110f, -200f);
		tree2.setPosition(270f, -200f);
		tree3.setPosition(120f, -100f);
		// Keeps the centred x, so the shadow only rises.
		shadow.setPosition(shadow.getX(), -100f);
	}

	public void setRootVisible(final boolean visible) {
		getRoot().setVisible(visible);
	}

	public boolean isRootVisible() {
		return getRoot().isVisible();
	}

	/**
	 * top selects raisedY, otherwise loweredY; in season one, moveLogo(true) takes the logo from
	 * 800 to 580 in half a second. Before populate has built the scenery the logo group is null,
	 * and the call only logs an analytics event.
	 */
	public void moveLogo(final boolean top) {
		if (logoGroup == null) {
			Analytics.getInstance().logEvent("Error_BackgroundLayer", "error", "logo == null");
		} else {
			final float dest = top ? raisedY : loweredY;
			logoGroup.addAction(moveTo(logoGroup.getX(), dest, 0.5f, Easing.smooth));
		}
	}

}
