/*
 * Builds a scene2d stage that draws the menu backdrop: a base image, swaying trees, two layers of
 * endlessly falling snow, a logo and a footer. create must run first. Actors stack in the order
 * they are added, so later ones draw on top. The isInit guard makes sure the scene items are built
 * only once. The logo group is kept in a field and parked at y 800, so setLogoPos can later slide
 * it to one of two heights that are set when the items are built. Visibility is switched on the
 * root group.
 */
package com.zalvotro.doors.seasons.engine.layers;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

public class BackgroundLayer extends Stage
{
	private Group logo;
	private float logoUpY;
	private float logoDownY;
	
	private boolean isInit;
	
	public void create()
	{	
		// The base image is raised 80 units. The footer is added after initElements, so it draws
		// over everything initElements adds.
		Image bg = new Image(ResManager.instance().getTexture("bg", "gfx/atlas/main.atlas"));
		bg.setY(80);
		addActor(bg);
				
		initElements();
		
		Image footer = new Image(ResManager.instance().getTexture("footer", "gfx/atlas/main.atlas"));
		addActor(footer);
	}
private void initElements()
{
	// Later calls leave the existing items alone, so the logo field keeps pointing to the first
	// logo group.
	if (!isInit)
	{	
		initItemsForPart1();
		isInit = true;
	}
}
private void initItemsForPart1()
{
	logoDownY = 520;
	logoUpY  = 580;
	Image logoLabel = new Image(ResManager.instance().getTexture("logo", "gfx/atlas/main.atlas"));
	logo = new Group();
	// 240 minus half the label width puts the label's centre at x 240.
	logo.setPosition(240 - logoLabel.getWidth()/2, logoDownY);
	logo.addActor(logoLabel);
	
	Image tree1 = new Image(ResManager.instance().getTexture("tree1", "gfx/atlas/additional.atlas"));
	Image tree2 = new Image(ResManager.instance().getTexture("tree2", "gfx/atlas/additional.atlas"));
	
	tree1.setPosition(-300, 0);
	tree2.setPosition(300, 0);	
	// The pivots sit on the bottom edge (height times 0), so the trees sway about their base.
	tree1.setOrigin(tree1.getWidth()*0.6f,  tree1.getHeight()*0);
	tree2.setOrigin(tree2.getWidth()*0.45f,  tree2.getHeight()*0);
	
	tree1.setRotation(3);
	// tree1 starts at 3 degrees, then eases to 6 and back to 0 over 6 seconds each way, forever.
	// tree2 does the same between 0 and -4 degrees over 4 seconds each way.
	tree1.addAction(Actions.forever(
			Actions.sequence(
					Actions.rotateTo(6, 6, Interpolation.sine), 
					Actions.rotateTo(0, 6, Interpolation.sine))));
	tree2.setRotation(-4);
	tree2.addAction(Actions.forever(
			Actions.sequence(
					Actions.rotateTo(0, 4, Interpolation.sine), 
					Actions.rotateTo(-4, 4, Interpolation.sine))));
	
	//Snow
	TextureRegionDrawable r = new TextureRegionDrawable(ResManager.instance().getTexture("snow", "gfx/atlas/additional.atlas"));
	Array<Image> snowFlakes = new Array<Image>();
	Group g1 = new Group();
	Group g2 = new Group();
	Group curG = g1;
	float yStep = 800f;
	float duration = 5f;
	// Flakes are stacked one texture height apart, and n is how many flakes it takes to cover the
	// 800-unit column; for example, a 40-unit texture gives n = 20.
	float step = r.getMinHeight();
	int n = (int) MathUtils.ceil(yStep/step);
	// The first n flakes go to g1 at 5 s per step. At i == n, j restarts at 0, so the second n
	// flakes stack again from y 0. They go to g2, take twice as long, are 1.2 times larger and are
	// shifted 20 units left.
	for (int i = 0, j = 0; i < n*2; ++i, ++j)
	{
		Image snowFlake = new Image(r);
		if (i == n)
		{
			j = 0;
			duration *= 2f;
			curG = g2;
		}
		
		if (i >= n)
		{
			snowFlake.setScale(1.2f);
			snowFlake.setX(-20f);
		}
		
		snowFlake.setY(j*step);
				
		// Each flake first falls from j*step to -step, which is (j+1) steps in (j+1)*duration, so
		// every flake in a layer moves at one step per duration. It then jumps to 800 (a moveTo
		// with no duration) and falls to -step over n*duration. With step 40 and duration 5, flake
		// j=3 falls 160 units in 20 s, then 840 units every 100 s: 8 and 8.4 units per second, so
		// the column stays evenly spaced.
		snowFlake.addAction(Actions.sequence(
				Actions.moveTo(snowFlake.getX(), -step, (j + 1)*duration),
				Actions.forever(Actions.sequence(
						Actions.moveTo(snowFlake.getX(), yStep),
						Actions.moveTo(snowFlake.getX(), -step, n*duration)))));
		
		
		snowFlakes.add(snowFlake);
		curG.addActor(snowFlake);
	}
	
	// Add order sets depth: the slower, larger g2 flakes sit behind the trees, g1 in front of
	// them, and the logo on top.
	getRoot().addActor(g2);
	getRoot().addActor(tree1);
	getRoot().addActor(tree2);
	getRoot().addActor(g1);
	getRoot().addActor(logo);
	
	// The logo leaves its rest height and waits at y 800 until setLogoPos moves it to logoDownY or
	// logoUpY.
	logo.setPosition(logo.getX(), 800f);
}

/**
 * Builds a different scene: a sun, three humps, five trees, a shadow, and a logo with a swinging
 * leaf, all in one items group. Its logo heights are 520 and 560.
 */
private void initItemsForPart2()
{
	logoDownY = 520;
	logoUpY  = 560;
	
	Image logoLabel = new Image(ResManager.instance().getTexture("part2/logo", "gfx/atlas/main.atlas"));
	Image logoLeaf = new Image(ResManager.instance().getTexture("part2/leaf_logo", "gfx/atlas/main.atlas"));
	
	logo = new Group();
	logo.setPosition(240 - logoLabel.getWidth()/2, logoDownY);
	logoLeaf.setPosition(340, 18);
	// The pivot is the leaf's top edge, slightly right of centre, so the leaf swings from there, 3
	// degrees each way every 1.3 s.
	logoLeaf.setOrigin(logoLeaf.getWidth()*0.52f, logoLeaf.getHeight()*1);
	logoLeaf.addAction(Actions.forever(
			Actions.sequence(
					Actions.rotateTo(3, 1.3f, Interpolation.sine), 
					Actions.rotateTo(-3, 1.3f, Interpolation.sine))));
	logo.addActor(logoLeaf);
	logo.addActor(logoLabel);
	
	Image sun = new Image(ResManager.instance().getTexture("part2/sun", "gfx/atlas/additional.atlas"));
	Image hump1 = new Image(ResManager.instance().getTexture("part2/hump1", "gfx/atlas/additional.atlas"));
	Image hump2 = new Image(ResManager.instance().getTexture("part2/hump2", "gfx/atlas/additional.atlas"));
	Image hump3 = new Image(ResManager.instance().getTexture("part2/hump3", "gfx/atlas/additional.atlas"));
	
	TextureRegionDrawable treeR = new TextureRegionDrawable(ResManager.instance().getTexture("part2/tree", "gfx/atlas/additional.atlas"));
	Image tree1 = new Image(treeR);
	Image tree2 = new Image(treeR);
	Image tree3 = new Image(treeR);
	Image tree4 = new Image(treeR);
	Image tree5 = new Image(treeR);
	
	Image shadow = new Image(ResManager.instance().getTexture("part2/shadow", "gfx/atlas/additional.atlas"));
	
	sun.setPosition(-150, 220);
	hump1.setPosition(0, 80);
	// getWidth here is the stage width, so hump2 is right-aligned.
	hump2.setPosition(getWidth() - hump2.getWidth(), 120);
	hump3.setPosition(0, 180);
	tree1.setPosition(-110, 200);
	tree2.setPosition(270, 280);
	tree3.setPosition(120, 290);
	// tree4 and tree5 are placed high at the far left and right; their actions swing them between
	// -90 and -85, and between 92 and 85 degrees.
	tree4.setPosition(-380, 750);
	tree5.setPosition(490, 720);
	
	shadow.setPosition(getWidth()/2- shadow.getWidth()/2, 65);
	
	// The sun turns once every 30 s while a separate forever action pulses its scale between 0.9
	// and 1 each second; both run at the same time.
	sun.addAction(Actions.forever(Actions.rotateBy(360f, 30)));
	sun.addAction(Actions.forever(
			Actions.sequence(
					Actions.scaleTo(0.9f, 0.9f, 1f, Interpolation.sine), 
					Actions.scaleTo(1f, 1f, 1f, Interpolation.sine))));
	
	
	tree1.addAction(Actions.forever(
			Actions.sequence(
					Actions.rotateTo(3, 3.5f, Interpolation.sine), 
					Actions.rotateTo(-3, 3.5f, Interpolation.sine))));
	tree2.addAction(Actions.forever(
			Actions.sequence(
					Actions.rotateTo(-2, 2.1f, Interpolation.sine), 
					Actions.rotateTo(2, 2.1f, Interpolation.sine))));
	tree3.addAction(Actions.forever(
			Actions.sequence(
					Actions.rotateTo(3, 1.7f, Interpolation.sine), 
					Actions.rotateTo(-3, 1.7f, Interpolation.sine))));
	
	tree4.addAction(Actions.forever(
			Actions.sequence(
					Actions.rotateTo(-90, 4f, Interpolation.sine), 
					Actions.rotateTo(-85, 4f, Interpolation.sine))));
	
	tree5.addAction(Actions.forever(
			Actions.sequence(
					Actions.rotateTo(92f, 5f, Interpolation.sine), 
					Actions.rotateTo(85f, 5f, Interpolation.sine))));
	
	// The trees pivot at 5% of their height, near the base, and the sun about its centre.
	sun.setOrigin(sun.getWidth()*0.5f, sun.getHeight()*0.5f);
	tree1.setOrigin(tree1.getWidth()*0.5f, tree1.getHeight()*0.05f);
	tree2.setOrigin(tree2.getWidth()*0.5f, tree2.getHeight()*0.05f);
	tree3.setOrigin(tree3.getWidth()*0.5f, tree3.getHeight()*0.05f);
	tree4.setOrigin(tree4.getWidth()*0.5f, tree4.getHeight()*0.05f);
	tree5.setOrigin(tree5.getWidth()*0.5f, tree5.getHeight()*0.05f);
	
	tree1.setScale(0.9f);
	tree2.setScale(0.5f);
	tree3.setScale(0.3f);
	
	// Add order again sets depth, from the sun at the back to the logo in front.
	Group items = new Group();
	
	getRoot().addActor(items);
	items.addActor(sun);
	items.addActor(tree4);
	items.addActor(tree5);
	items.addActor(hump3);
	items.addActor(tree3);
	items.addActor(hump2);
	items.addActor(tree2);
	items.addActor(tree1);
	items.addActor(hump1);
	items.addActor(shadow);
	items.addActor(logo);
	
	//Set Demo Action
	//Background
	sun.addAction(Actions.delay(0f, Actions.moveTo(sun.getX(), sun.getY(), 10f, Interpolation.swingOut)));
	hump1.addAction(Actions.delay(0f, Actions.moveTo(hump1.getX(), hump1.getY(), 0.5f, Interpolation.sineOut)));
	hump2.addAction(Actions.delay(0.3f, Actions.moveTo(hump2.getX(), hump2.getY(), 1f, Interpolation.swingOut)));
	hump3.addAction(Actions.delay(0.6f, Actions.moveTo(hump3.getX(), hump3.getY(), 1f, Interpolation.swingOut)));
	
	tree1.addAction(Actions.delay(1.1f, Actions.moveTo(tree1.getX(), tree1.getY(), 1f, Interpolation.swingOut)));
	tree2.addAction(Actions.delay(1.5f, Actions.moveTo(tree2.getX(), tree2.getY(), 1f, Interpolation.swingOut)));
	tree3.addAction(Actions.delay(1.9f, Actions.moveTo(tree3.getX(), tree3.getY(), 1f, Interpolation.swingOut)));
	
	shadow.addAction(Actions.delay(2.35f, Actions.moveTo(shadow.getX(), shadow.getY(), .5f, Interpolation.sineOut)));

	//Set out-position
	logo.setPosition(logo.getX(), 800f);
	sun.setPosition(-100, 300);
	hump1.setPosition(0, -200);
	hump2.setPosition(getWidth() - hump2.getWidth(), -200);
	hump3.setPosition(0, -200);
	tree1.setPosition(-110, -200);
	tree2.setPosition(270, -200);
	tree3.setPosition(120, -100);
	
	shadow.setPosition(shadow.getX(), -100);
}

/**
 * Hides or shows every actor through the root group. Hidden actors still act, so their actions
 * keep running.
 */
public void setVisible(boolean b)
{
	getRoot().setVisible(b);
}

public boolean isVisible()
{
	return getRoot().isVisible();
}

public void setLogoPos(boolean isUpper)
{
	// logo is null until initElements has built it, so a call before create only logs an event.
	if (logo == null)
	{
		Game.instance().resolver().logEvent("errorBackgroundLayer", "error", "logo == null");
		return;
	}
	
	float y = isUpper ? logoUpY : logoDownY;
	// Each call adds a new half-second move starting from the logo's current position.
	logo.addAction(Actions.moveTo(logo.getX(), y, 0.5f, Interpolation.sine));
}
}
