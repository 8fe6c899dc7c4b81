package com.zalvotro.doors.seasons.game.levels.part1;

import util.Easing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.Objects;

import app.assets2.AssetType;
import app.assets2.FontSize;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.settings.GameSettings;
import audio.SoundManager;
import audio.UiStyles;
import audio.VibrationManager;

/**
 * Four tap-to-count plates. The level is solved only when every plate shows its own target digit
 * at the same time.
 */
public class Level007 extends LevelBase {
    private Entrance track;
    private Group plateGroup;
    private Plate007[] plates;    // số tấm theo đúng chuỗi thứ tự yêu cầu

    public Level007() {
        levelId = 7;

        hintManager.addAsset(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
    }

    @Override
    protected void onComplete() {
        // Shrinking also disables touch, so no tap can change a plate once the level is done.
        resetPlates();
        track.open();
    }

    @Override
    protected boolean checkSolved() {
        // Kiểm tra các tấm có đúng giá trị mục tiêu không
        return allPlatesMatched();
    }

    // Kiểm tra xem các tấm có đúng giá trị mục tiêu không
    private boolean allPlatesMatched() {
        // Stops at the first plate that is off its target. All four must match together.
        for (int i = 0; i < plates.length; i++) {
            if (!plates[i].isMatched()) {
                return false; // Nếu một tấm không khớp, tổ hợp chưa đúng
            }
        }
        return true; // Tất cả các tấm khớp, người chơi giải mã thành công
    }

    // Khóa các tấm và thu nhỏ chúng lại
    private void resetPlates() {
        SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
        for (int i = 0; i < plates.length; i++) {
            plates[i].shrink();
        }
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        // add background image (must be first actor to stay at bottom):
        addActor(new BackgroundImage(levelId));

        track = new Entrance(levelId);
        track.layout(125f, 120f, 240f, 120f);
        addActor(track);

        plateGroup = createPlates();
        addActor(plateGroup);
    }

    // Các tấm vật liệu
    private Group createPlates() {
        Group group = new Group();
        group.setPosition(0, 0);
        Objects.requireNonNull(GameSettings.getInstance());
        group.setSize(480f, 100f);
        group.setOrigin(Align.center);

        int i = 0;
        plates = new Plate007[4];

        // The targets in screen order are 5, 2, 2, 3. Every plate starts at 0, so the fewest taps
        // are 5+2+2+3 = 12. Overshooting a plate costs ten more taps to come back round.
        plates[i] = new Plate007(5, Color.YELLOW, 6f, 10);
        group.addActor(plates[i++]);
        plates[i] = new Plate007(2, Color.WHITE, -4f, 8);
        group.addActor(plates[i++]);
        plates[i] = new Plate007(2, Color.RED, 2f, 9);
        group.addActor(plates[i++]);
        plates[i] = new Plate007(3, Color.CYAN, 2f, 9);
        group.addActor(plates[i]);

        // Array order is left to right. The 90-wide plates sit at x 37, 155, 245 and 350 inside
        // the 480-wide group.
        plates[0].setPosition(37f, 0);
        plates[1].setPosition(155f, 0);
        plates[2].setPosition(245f, 0);
        plates[3].setPosition(350f, 0);

        return group;
    }

    // Tham chiếu tới một tấm gỗ có thể nhấp để tăng giá trị của nó (0->9)
    private class Plate007 extends Group {
        private int value;
        private int target;
        private Label label;

        public Plate007(int targetValue,  Color color, float offsetX, float offsetY) {

            this.target = targetValue;

            setSize(90f, 100f);
            setOrigin(Align.bottom);

            if (GameSettings.isDebug) {
                addActor(new DebugRegion(0, 0, getWidth(), getHeight()));
            }

            // plate events:
            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    advance();
                    SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
                    VibrationManager.getInstance().vibrateDefault();
                    // The digit advances on press, not on release. Returning the super result
                    // keeps ClickListener's own press tracking.
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            Label.LabelStyle labelStyle = UiStyles.getInstance().getLabelStyle(FontSize.DEFAULT, color, true);
            // Fixed-width digits stop the label shifting sideways as the number changes.
            labelStyle.font.setFixedWidthGlyphs("1234567890");

            label = new Label("0", labelStyle);
            // The digit is drawn at 40% opacity.
            label.getColor().a = 0.4f;
            label.setAlignment(Align.bottom);
            label.setTouchable(Touchable.disabled);
            // Each plate shifts its digit by its own offset from the plate's bottom centre.
            label.setPosition(getWidth() / 2f + offsetX, offsetY, Align.bottom);
            addActor(label);

        }

        private void shrink() {
            setTouchable(Touchable.disabled);
            addAction(Actions.scaleTo(0.7f, 0.7f, 0.5f, Easing.standard));
        }

        public boolean isMatched() {
            return value == target;
        }

        // Tăng giá trị (sau 9 quay về 0)
        protected void advance() {
            // Wraps 9 back to 0, so the value stays within 0–9.
            value++;
            if (value == 10) {
                value = 0;
            }
            label.setText(String.valueOf(value));

            // Checks after every tap, so the level completes on the tap that makes the last plate
            // match.
            tryComplete();
        }

    }
}
