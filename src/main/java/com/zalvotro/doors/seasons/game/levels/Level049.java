/*
 * Level 49 is a two-step door puzzle. Ten hammer hits on the wall each add a crack, and once the
 * tenth crack is used the wall is taken away, the brick pile is revealed, the two drop zones are
 * enabled and the crowbar appears. Tapping the pile puts the single brick into the inventory.
 * Dropping the brick on a zone parks it under that door, and using the crowbar there pries the
 * door off and calls complete(). The same brick has to be picked up again and parked under the
 * other door, and the level counts as open only when both leftOpened and rightOpened are true.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.g.MathUtils;
import f.e.a.k.a.Group;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.game.app.core.engine.assets.AssetType;
import f.game.app.core.engine.managers.DeviceServices;
import f.game.app.core.engine.managers.SoundManager;
import f.game.app.core.engine.scenes.levels.BaseLevel;
import f.game.app.core.ui.actors.Background;
import f.game.app.core.ui.actors.Button;
import f.game.app.core.ui.actors.Item;
import f.game.app.core.ui.actors.ParticleEffect;
import f.game.app.core.ui.actors.Sprite;

import java.util.Stack;

public class Level049 extends BaseLevel {
    public Sprite leftDoor, rightDoor, bricks, wall;
    public Stack<Sprite> cracks;
    public Item hammer, crowbar, brick;
    public ParticleEffect gate;
    public Button leftDropZone, rightDropZone;
    public boolean leftOpened, rightOpened;
    public Group wallGroup;

    public Level049() {
        levelNumber = 49;
        // Registers the three level sounds that the listeners below later play by the same paths.
        assets.add(AssetType.SOUND, "sfx/levels/hammer_wall.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/metal_creak_crash.mp3");
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background(levelNumber);

        gate = new ParticleEffect(levelNumber);
        gate.d(108, 133);
        gate.f(255, 300);

        leftDoor = new Sprite(levelNumber, "door1.png");
        leftDoor.d(88, 110);

        rightDoor = new Sprite(levelNumber, "door2.png");
        rightDoor.d(216, 108);

        wall = new Sprite(levelNumber, "wall.png");
        wall.d(13, 35);

        bricks = new Sprite(levelNumber, "bricks.png");
        bricks.d(0, 0);

        hammer = new Item(levelNumber, "hammer.png");
        hammer.d(-38, 23);

        crowbar = new Item(levelNumber, "crowbar.png");
        crowbar.d(323, 252);

        brick = new Item(levelNumber, "brick.png");
        brick.d(0, 0);

        leftDropZone = new Button(110, 47, 120, 200);
        rightDropZone = new Button(245, 47, 120, 200);

        // One crack per hammer hit; the wall breaks when none are left
        cracks = new Stack<Sprite>();
        // The stack size fixes the number of hammer hits at ten, since each wall hit pops exactly
        // one crack and the wall breaks when the stack is empty.
        for (int i = 0; i < 10; i++) {
            Sprite crack = new Sprite(levelNumber, "crack.png");
            crack.U();
            // Cracks are added to wallGroup above the wall, so disabling their touch keeps later
            // hits on top of an earlier crack reaching the wall's listener.
            crack.a(Touchable.disabled);
            cracks.add(crack);
        }

        wallGroup = new Group();
        wallGroup.b(wall);

        b(background);

        b(leftDoor);
        b(rightDoor);

        b(bricks);
        b(crowbar);

        b(leftDropZone);
        b(rightDropZone);

        b(brick);

        b(wallGroup);
        b(hammer);

        b(gate);

        // Both doors start closed, which is what the drop zones and isDoorOpen test.
        leftOpened = false;
        rightOpened = false;

        leftDoor.c(leftDoor.D() / 2, leftDoor.p() * 0.1f);
        rightDoor.c(rightDoor.D() / 2, rightDoor.p() * 0.1f);

        bricks.T();
        bricks.m(0);

        crowbar.T();

        brick.T();
        brick.a(Touchable.disabled);

        // The drop zones start out with b(false) and only get b(true) after the wall breaks, so
        // bricks and the crowbar cannot be used on the doors before then.
        leftDropZone.b(false);
        rightDropZone.b(false);

        // The values are taken from the wall's E, D, F and p, half of D and half of p added to E
        // and F, so they must be computed after the wall has been set up above.
        wallGroup.c(wall.E() + wall.D() / 2, wall.F() + wall.p() / 2);

        wall.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The size check keeps pop() from running on an empty stack, which would throw;
                // once all ten cracks are used, further hammer taps do nothing.
                if (getInventory().isSelected(hammer) && cracks.size() > 0) {
                    SoundManager.getInstance().playSound("sfx/levels/hammer_wall.mp3");
                    DeviceServices.getInstance().vibrate();

                    Sprite crack = cracks.pop();
                    // The tap's x and y are relative to the wall, so the wall's E() and F() are
                    // added, and the crack's s() and t() subtracted, to place the crack under the
                    // tap inside wallGroup.
                    crack.d(wall.E() + x - crack.s(), wall.F() + y - crack.t());
                    crack.e(MathUtils.c(360));
                    wallGroup.b(crack);

                    // The first part repeats a four-step sequence of small offsets twice, each
                    // step 0.05 long, and the second part then returns to 0, 0, giving a short
                    // jolt on each hit.
                    wallGroup.a(Actions.b(Actions.a(2, Actions.b(
                            Actions.b(2, 1, 0.05f, Interpolation.x),
                            Actions.b(-2, 0, 0.05f, Interpolation.x),
                            Actions.b(1, -1, 0.05f, Interpolation.x),
                            Actions.b(-2, -2, 0.05f, Interpolation.x))),
                            Actions.a(
                                    Actions.c(0, 0.05f, Interpolation.x),
                                    Actions.b(0, 0, 0.05f, Interpolation.x))));

                    // True only right after the tenth pop, so the breaking branch runs exactly
                    // once.
                    if (cracks.size() == 0) {
                        SoundManager.getInstance().playSound("sfx/levels/boom_kick.mp3");

                        // Touch is turned off first so that the closing wall sequence cannot take
                        // more hammer taps.
                        wallGroup.a(Touchable.disabled);
                        wallGroup.a(Actions.b(
                                Actions.b(0.5f, Interpolation.y),
                                Actions.a()));
                        bricks.o(0.5f);

                        leftDropZone.b(true);
                        rightDropZone.b(true);

                        crowbar.show();
                    }
                }
            }
        });

        bricks.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only events whose n() is 0 take a brick, and the pile's touch is then turned
                // off, so the single brick is handed out at most once.
                if (event.n() == 0) {
                    bricks.a(Touchable.disabled);

                    // The brick is centred on the tap point, using the pile's E() and F() plus
                    // half the brick's D() and p(), before it joins the inventory.
                    brick.d(bricks.E() + x - brick.D() / 2, bricks.F() + y - brick.p() / 2);
                    brick.show();
                    getInventory().add(brick);
                }
            }
        });

        // A hammer on a door gives sound and vibration but changes no state; only the crowbar,
        // with a brick in place, opens a door.
        leftDoor.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(hammer)) {
                    SoundManager.getInstance().playSound("sfx/levels/hammer_wall.mp3");
                    DeviceServices.getInstance().vibrate();
                }
            }
        });

        rightDoor.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(hammer)) {
                    SoundManager.getInstance().playSound("sfx/levels/hammer_wall.mp3");
                    DeviceServices.getInstance().vibrate();
                }
            }
        });

        // A brick placed under a door lets the crowbar pry it off; otherwise the brick is picked up again
        leftDropZone.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While this door is closed, the branches are tried in order: drop the selected
                // brick, pry with the crowbar if the brick sits here, or pick the brick back up.
                if (!leftOpened) {
                    if (getInventory().isSelected(brick)) {
                        getInventory().removeSelected();
                        SoundManager.getInstance().playDrop();
                        brick.d(130, 60);
                        // The brick is re-added to the level after place(), which is what later
                        // lets the brick.J() and inventory checks see it sitting under this door.
                        brick.place();
                        Level049.this.b(brick);
                    } else if (getInventory().isSelected(crowbar) && brick.J() && !getInventory().contains(brick) && brick.E() == 130) {
                        SoundManager.getInstance().playSound("sfx/levels/metal_creak_crash.mp3");
                        DeviceServices.getInstance().vibrate();
                        leftOpened = true;
                        // The door is driven through three stages with mirrored values of 0, -300
                        // and 120 compared with the right door; complete() only runs in the final
                        // runnable, after the other stages.
                        leftDoor.a(Actions.b(
                                Actions.a(0, 30, 1, Interpolation.N),
                                Actions.a(
                                        Actions.b(0, -300, 0.5f, Interpolation.n),
                                        Actions.c(120, 0.5f, Interpolation.n)),
                                Actions.a(),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        SoundManager.getInstance().playDrop();
                                        complete();
                                    }
                                })));
                    } else if (brick.J() && !getInventory().contains(brick) && brick.E() == 130) {
                        getInventory().add(brick);
                    }
                } else if (brick.J() && !getInventory().contains(brick) && brick.E() == 130) {
                    // After the door is open, a tap here only returns the brick to the inventory
                    // so it can be carried to the other door, and then this zone has L() called on
                    // it.
                    getInventory().add(brick);

                    if (leftOpened) leftDropZone.L();
                }
            }
        });

        rightDropZone.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirrors the left zone, keyed on 270 instead of 130; the brick has to be moved
                // between zones because there is only one.
                if (!rightOpened) {
                    if (getInventory().isSelected(brick)) {
                        getInventory().removeSelected();
                        SoundManager.getInstance().playDrop();
                        brick.d(270, 60);
                        brick.place();
                        Level049.this.b(brick);
                    } else if (getInventory().isSelected(crowbar) && brick.J() && !getInventory().contains(brick) && brick.E() == 270) {
                        SoundManager.getInstance().playSound("sfx/levels/metal_creak_crash.mp3");
                        DeviceServices.getInstance().vibrate();
                        rightOpened = true;
                        // Uses 480, -300 and -120, mirroring the left door's 0, -300 and 120.
                        rightDoor.a(Actions.b(
                                Actions.a(0, 30, 1, Interpolation.N),
                                Actions.a(
                                        Actions.b(480, -300, 0.5f, Interpolation.n),
                                        Actions.c(-120, 0.5f, Interpolation.n)),
                                Actions.a(),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        SoundManager.getInstance().playDrop();
                                        complete();
                                    }
                                })));
                    } else if (brick.J() && !getInventory().contains(brick) && brick.E() == 270) {
                        getInventory().add(brick);
                    }
                } else if (brick.J() && !getInventory().contains(brick) && brick.E() == 270) {
                    // Same hand-back as on the left side, so the brick can be reused at the left
                    // door if that one is still closed.
                    getInventory().add(brick);

                    if (rightOpened) rightDropZone.L();
                }
            }
        });
    }

    @Override
    public void onComplete() {
        SoundManager.getInstance().playSound("sfx/main/magical_thing.mp3");
        // gate.b(true) is the opposite of nothing set earlier in create, so the effect is driven
        // only from here.
        gate.b(true);
    }

    @Override
    public boolean isDoorOpen() {
        // complete() is called once per door, but the door counts as open only after both doors
        // are pried off.
        return leftOpened && rightOpened;
    }

}
