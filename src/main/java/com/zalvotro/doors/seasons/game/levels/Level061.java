/*
 * Runs a dress-up level where four items are put on a body, each accepted placement counting
 * toward required. Clicking the table animates it and then calls X on glovesScene and headScene.
 * Clicking headScene moves head into the inventory, and clicking the body with an item selected
 * branches on which item it is. Every accepted placement goes through advance, which counts it and
 * calls checkComplete, and isComplete compares that count with required.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.k.a.Group;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.Sprite;

public class Level061 extends BaseLevel {

    public Background2 background;

    public Item cap;
    public Item coat;
    public Item glovesScene;
    public Item head;

    public Sprite bodyCoat;
    public Sprite body;

    public Sprite gloveLeft;
    public Sprite gloveRight;

    public Sprite headScene;
    public Sprite headCap;

    public Sprite table;

    public Group dressGroup;

    /**
     * placed counts accepted placements; setupItems fixes required at 4, one for each branch of
     * the body listener.
     */
    public int placed;
    public int required;

    public Level061() {
        level = 61;

        Sprite.preload(AssetType.TEXTURE,  "gfx/game/stages/07/bg.jpg");

        Sprite.preload(AssetType.TEXTURE,  "gfx/game/stages/07/door1.jpg");

        Sprite.preload(AssetType.TEXTURE,  "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public boolean isComplete() {
        // Reached on the fourth advance, once coat, head, cap and gloves have each added one.
        return placed == required;
    }

    @Override
    public void create() {
        super.create();

        Background avatar = new Background("gfx/game/stages/07/bg.jpg");
        background = new Background2(level, "gfx/game/stages/07/");
        background.d(108,115,242,115);

        body = new Sprite(level, "body.png");
        bodyCoat = new Sprite(level, "body_coat.png");

        gloveLeft = new Sprite(level, "glove_left.png");
        gloveRight = new Sprite(level, "glove_right.png");

        headScene = new Sprite(level, "head_scene.png");
        headCap = new Sprite(level, "head_cap.png");

        table = new Sprite(level, "table.png");

        cap = new Item(level, "cap.png");
        coat = new Item(level, "coat.png");
        glovesScene = new Item(level, "gloves_scene.png");
        head = new Item(level, "head.png");

        body.d(0, 35);
        bodyCoat.d(0, 38);

        gloveLeft.d(-9,416);
        gloveRight.d(432,379);

        headScene.d(20,63);
        headCap.d(148,440);
        table.d(-35,-35);

        cap.d(46,529);
        coat.d(427,133);
        glovesScene.d(3,234);
        head.d(7,56);

        dressGroup = new Group();

        dressGroup.b(body);
        dressGroup.b(bodyCoat);
        dressGroup.b(gloveLeft);
        dressGroup.b(gloveRight);
        dressGroup.b(head);
        dressGroup.b(headCap);

        b(avatar);
        b(background);

        b(dressGroup);

        b(headScene);

        b(cap);
        b(coat);
        b(glovesScene);

        b(table);

        // Called last because its calls and listeners use every sprite and item created above.
        setupItems();
    }

    @Override
    public void onComplete() {
        dressGroup.a(
                Actions.b(
                        Actions.b(0.5f),
                        Actions.a(0,-500, 1, Interpolation.N),
                        Actions.a()
                )
        );

        table.a(Actions.c(0, 0.8f, Interpolation.O));
        background.l(1.5f);
    }

    public final void setupItems() {
        // Counters are set before any listener exists, so advance always starts from 0.
        placed = 0;
        required = 4;

        head.T();
        headCap.T();
        bodyCoat.T();
        gloveLeft.T();
        gloveRight.T();

        bodyCoat.W();
        head.W();
        headCap.W();

        body.h(480,600);
        table.g(.35f, 0);
        glovesScene.W();
        headScene.W();

        table.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                SoundManager.getInstance().playClick();
                table.W();
                table.a(Actions.b(
                        Actions.c(-15,1,Interpolation.M),
                        Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                glovesScene.X();
                                headScene.X();
                            }
                        })
                ));

            }
        });

        headScene.b(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                // headScene.T() runs only when inventory.add(head) returns true, so a refused add
                // leaves headScene clickable for another try.
                if (inventory.add(head)) {
                    headScene.T();
                }
            }
        });

        // each selected item is put on the body in its own way
        body.b(new ClickListener(){

            @Override
            public void b(InputEvent event, float x, float y) {
                if (inventory.isSelected(coat)) {
                    inventory.removeSelected();
                    body.m(0);
                    bodyCoat.V();
                    advance();
                } else if (inventory.isSelected(head)) {
                    inventory.removeSelected();
                    // The head is added to the level itself, not dressGroup, and then positioned
                    // at 183, 440 over the body.
                    Level061.this.b(head);
                    head.W();
                    head.V();
                    head.d(183,440);
                    advance();
                } else if (inventory.isSelected(cap)) {
                    // The cap is taken only once headScene.J() is false, the head is no longer in
                    // the inventory and head.I() is false; otherwise the cap stays selected and
                    // nothing is counted.
                    if (!headScene.J() && !inventory.contains(head) && !head.I()) {
                        inventory.removeSelected();
                        head.T();
                        headCap.V();
                        advance();
                    }
                }else if (inventory.isSelected(glovesScene)) {
                    inventory.removeSelected();
                    gloveLeft.V();
                    gloveRight.V();
                    advance();
                }
            }
        });
    }

    /**
     * Shared by all four branches; placed rises before checkComplete, so isComplete sees the new
     * total.
     */
    public final void advance() {
        SoundManager.getInstance().playSuccess();
        placed++;
        checkComplete();
    }
}
