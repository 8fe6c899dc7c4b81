/*
 * Sets up a level with a cover sprite and a TextLabel reading "723", driven by a LabelPositioner
 * placed at 334, 263 with the values 100 and 130. ha turns off touch on the positioner before
 * calling background2.Z.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.k.a.Touchable;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Layout;
import f.f.a.a.d.a.LabelPositioner;
import f.f.a.a.d.a.Sprite;
import f.f.a.a.d.a.TextLabel;

public class Level088 extends BaseLevel
{
    private Background2 background2;
    private Sprite cover;
    private TextLabel label;
    private LabelPositioner positioner;

    public Level088()
    {
        levelNumber = 88;

        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public void aa()
    {
        super.aa();

        b(new Background("gfx/game/stages/09/bg.jpg"));
        background2 = new Background2(levelNumber, "gfx/game/stages/09/", true);
        background2.d(109, 120, 238, 120);
        background2.a(Layout.Orientation.VERTICAL);
        b(background2);

        cover = new Sprite(levelNumber, "cover.png", 0, 0, this);
        cover.W();

        label = new TextLabel("723", this);
        // The same label object is passed to the positioner and also added to the level with b,
        // with null as the positioner's sixth argument.
        positioner = new LabelPositioner(label, 334, 263, 100, 130, null, this);
        b(label);
    }

    @Override
    public boolean Y()
    {
        return true;
    }

    @Override
    public void ha()
    {
        // Touchable.disabled is applied to the positioner first, so it takes no further touches
        // once background2.Z has run.
        positioner.a(Touchable.disabled);
        background2.Z();
    }
}
