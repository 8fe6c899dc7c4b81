/*
 * Presents a modal numeric keypad over a level. The player taps digit keys into a fixed-length
 * display, and once every slot is filled the typed code is checked against one or two accepted
 * answers. A correct code posts a result event, fades the keypad out and runs the completion
 * callback. A wrong code posts the same event, blinks the display three times and clears it. Input
 * runs from KeyButton clicks through the static helpers into CodeDisplay. Touch is disabled
 * between a submit and its follow-up, so no key can be pressed mid-animation.
 */
package app.scene3;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import ads.PlacementConfig;
import app.assets2.FontSize;
import audio.ResourceManager;
import audio.SoundManager;
import audio.UiStyles;
import audio.VibrationManager;
import events.EventBus;
import math.Easing;
import util.Array2;

public class CodeKeypad extends Group
{

	private final int levelId;
	private String[] answers;
	private Runnable onDone;
	private Image background;
	private CodeDisplay display;
	private Group content, keyGroup;

	/**
	 * Builds the keypad for a level: the level's id goes into the posted result event, and a
	 * correct code calls the level's tryComplete.
	 */
	public CodeKeypad(String answer, LevelBase level)
	{		this(level.getLevelId(), answer, () -> finishLevel(level));	}

	private static void finishLevel(LevelBase level)
	{		level.tryComplete();	}

	/**
	 * Accepts either of two codes. The display holds as many slots as the first code has
	 * characters, so the second can only match if it is equally long.
	 */
	public CodeKeypad(String answer, String answer2, LevelBase level)
	{		this(level.getLevelId(), answer, answer2, () -> finishLevelAfter(level));	}
	
	private static void finishLevelAfter(LevelBase level)
	{		level.tryComplete();	}

	/**
	 * Answers and callback must be set before build(), because build sizes the display from the
	 * first answer's length.
	 */
	public CodeKeypad(int levelNumber, String answer, Runnable onDone)
	{
		this.levelId = levelNumber;
		setAnswers(answer);
		setOnDone(onDone);
		build();
	}

	public CodeKeypad(int levelNumber, String answer, String answer2, Runnable onDone)
	{
		this.levelId = levelNumber;
		setAnswers(answer, answer2);
		setOnDone(onDone);
		build();
	}

	private final int maxDigits = 9;
	/**
	 * Key grid geometry in content coordinates: columns start at x 77 and rows at y 135, each cell
	 * 80 by 60 with a 3-unit gap.
	 */
	private final float keyWidth = 80, keyHeight = 60;
	private final float spacingX = 3, spacingY = 3;
	private final float firstColumnX = 77;
	private final float bottomRowY = 135;

	private Array2<DebugRegion> keyList;

	// Keys 1-9 type their digit, key 10 types 0, key 11 deletes and key 12 closes the keypad
	private class KeyButton extends DebugRegion
	{
		private int digit;

		private KeyButton(float x, float y, int digit)
		{
			super(x, y, keyWidth, keyHeight);
			// Key number 10 sits in the bottom-left cell and types 0. Keys 11 and 12 keep their
			// numbers and fall through to the delete and close branches below.
			this.digit = (digit == 10) ? 0 : digit;
			attachClick();
		}

		private void attachClick()
		{
			addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// Digits 0 to 9 land here. A full display triggers submit at once, so there is
					// no enter key; otherwise a beep confirms the press.
					if (digit < 11)
					{
						if (getDisplay(CodeKeypad.this).getLength() <= maxDigits)
						{
							typeDigitOn(CodeKeypad.this, digit);
							if (getDisplay(CodeKeypad.this).isFull())
								submitOn(CodeKeypad.this);
							else
								SoundManager.getInstance().playSoundFile(getBeepSound(CodeKeypad.this));
						}
					} else if (digit == 11)
					{
						SoundManager.getInstance().playSoundFile(getBeepSound(CodeKeypad.this));
						deleteDigitOn(CodeKeypad.this);
					} else if (digit == 12)
						closeWith(CodeKeypad.this, null);
					super.clicked(event, x, y);
				}
			});
		}
	}

	/**
	 * Display capacity; for an answer of "4821" this is 4 slots.
	 */
	private int codeLength()
	{	return answers[0].length();	}

	private void build()
	{
		setSize(480, 600);

		background = new Image(ResourceManager.getInstance().getAtlasRegion("keyboard", "gfx/atlas/game_elements_basic.atlas"));
		background.setTouchable(Touchable.disabled);
		// The centre area is 83% of the background's size, centred at 51% across and 52% up the
		// background.
		centerArea = new DebugRegion(0, 0, 0, 0);
		centerArea.setSize(background.getWidth() * 0.83f, background.getHeight() * 0.83f);
		centerArea.setPosition(background.getWidth() * 0.51f, background.getHeight() * 0.52f, Align.center);
		// The backdrop spans the whole 480 by 600 group behind the content, so taps that miss the
		// keypad reach its listener.
		backdrop = new DebugRegion(0, 0, getWidth(), getHeight());
		
		beepSound = "sfx/main/button_beep.mp3";
		// Hidden until show() is called.
		setVisible(false);
		// Tapping outside the keypad closes it, unless it is still animating
		backdrop.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if (getActions().size > 0)
					return;
				closeWith(CodeKeypad.this, null);
			}
		});

		// Columns come out at x 77, 160 and 243, and rows at y 324, 261, 198 and 135, so the first
		// row of the loop is the top one.
		float[] colWorld = { firstColumnX, firstColumnX + (keyWidth + spacingX), firstColumnX + 2 * (keyWidth + spacingX) };
		float[] rowWorld = { bottomRowY + 3 * (keyHeight + spacingY), bottomRowY + 2 * (keyHeight + spacingY), bottomRowY + (keyHeight + spacingY), bottomRowY };

		keyList = new Array2<>();
		keyGroup = new Group();
		// Shifts the whole key grid 3 right and 50 down from the positions computed above.
		keyGroup.moveBy(3, -50);

		// k is increased before each key is made. This numbers the keys 1 to 12 left to right, top
		// to bottom: 1-9 fill the upper three rows, then 10, 11 and 12 fill the bottom row.
		int k = 0;
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 3; c++)
			{
				k++;
				KeyButton key = new KeyButton(colWorld[c], rowWorld[r], k);
				keyList.add(key);
				keyGroup.addActor(key);
			}

		display = new CodeDisplay(codeLength());
		display.setPosition(background.getWidth() / 2, 409);

		content = new Group();
		// Centres the content horizontally in the 480-wide group and raises it 30 units.
		content.setPosition(240 - background.getWidth() / 2, 30);
		content.addActor(background);
		content.addActor(centerArea);
		content.addActor(keyGroup);
		content.addActor(display);

		// The backdrop is added first, so the content is drawn and hit-tested above it.
		addActor(backdrop);
		addActor(content);

		reset();
		setTouchable(Touchable.enabled);
	}

	private static void typeDigitOn(CodeKeypad p, int digit)
	{		p.typeDigit(digit);	}

	private static void deleteDigitOn(CodeKeypad p)
	{		p.deleteDigit();	}

	private static void closeWith(CodeKeypad codeKeypad, Runnable object)
	{		codeKeypad.closeAndRun(object);	}

	private static void submitOn(CodeKeypad p)
	{		p.submit();	}

	private static void runIfPresent(Runnable r)
	{		if (r != null) r.run();	}
	
	/**
	 * Touch was disabled in submit. It is enabled again here once the fade-out has finished.
	 */
	private void closeWithCallback()
	{
		closeAndRun(() -> {
			setTouchable(Touchable.enabled);
			runIfPresent(onDone);
		});
	}

	private void closeAndRun(Runnable target)
	{
		SoundManager.getInstance().playClickSound();
		// Fades alpha to 0 over 0.3 s and hides the group before running target, so callbacks see
		// the keypad already hidden. A null target just closes.
		addAction(sequence(alpha(0, 0.3f, Easing.smooth), hide(), run(() -> runIfPresent(target))));
	}

	/**
	 * Runs after the error blink; touch was disabled in submit and comes back only here.
	 */
	private void resetAfterError()
	{
		reset();
		setTouchable(Touchable.enabled);
	}

	private void setAnswers(String... a)
	{	answers = a;	}

	private void setOnDone(Runnable action)
	{	this.onDone = action;	}

	/**
	 * Called only when the last slot is filled. The result event is posted for right and wrong
	 * codes alike, before any sound or animation.
	 */
	private void submit()
	{
		boolean correct = isCorrect();

		EventBus.instance.post(new PlacementConfig(levelId, display.getText(), correct));

		VibrationManager.getInstance().vibrateDefault();
		if (correct)
		{
			SoundManager.getInstance().playSoundFile("sfx/main/button_beep_ok.mp3");
			// Touch stays off through the 0.5 s pause and the 0.3 s fade; closeWithCallback then
			// turns it back on before onDone runs.
			setTouchable(Touchable.disabled);
			addAction(delay(0.5f, run(() -> closeWithCallback())));
		} else
		{
			SoundManager.getInstance().playSoundFile("sfx/main/error.mp3");
			setTouchable(Touchable.disabled);
			// The display blinks three times (hide, 0.05 s, show), about 0.15 s in all. Then
			// resetAfterError clears it and re-enables touch.
			display.addAction(sequence(repeat(3, sequence(hide(), delay(0.05f), Actions.show())), run(() -> resetAfterError())));
		}
	}

	private void reset()
	{		display.clear();	}

	/**
	 * Fixed-width row of slots: text always holds exactly capacity characters. The first filled of
	 * them are typed digits and the rest are the placeholder.
	 */
	private class CodeDisplay extends Group
	{

		private int capacity, filled;
		private StringBuilder text;
		private Label label;
		private char placeholder = 0x002D;

		/**
		 * Blinks the display for 0.03 s as feedback after each digit.
		 */
		private void shake()
		{
			getDisplay(CodeKeypad.this).addAction(sequence(hide(), delay(.03f), Actions.show()));
		}

		private void updateLabel()
		{
			label.setText(text.toString());
		}

		private CodeDisplay(int capacity)
		{
			this.capacity = capacity;
			text = new StringBuilder(capacity);

			BitmapFont font = ResourceManager.getInstance().getFont(FontSize.LARGE);
			font.getData().m(1.2f);
			// Gives the digits one common width, so the row keeps its layout whatever digits are
			// typed.
			font.setFixedWidthGlyphs("1234567890");

			Label.LabelStyle style = UiStyles.getInstance().getLabelStyle(font);

			label = new Label(text.toString(), style);
			label.setAlignment(Align.left, Align.center);
			addActor(label);
			clear();
		}

		@Override
		public void clear()
		{
			filled = 0;
			text.setLength(0);
			for (int k = 0; k < capacity; k++)
				text.append(placeholder);
			updateLabel();
		}

		/**
		 * Writes into the first free slot and ignores input once full. For example, with capacity
		 * 4, typing 7 then 3 leaves 73 plus two placeholders, with filled at 2.
		 */
		public void append(int digit)
		{
			if (filled < capacity)
			{
				char ch = Character.forDigit(digit, 10);
				text.setCharAt(filled, ch);
				filled++;

				updateLabel();
				shake();
			}
		}

		/**
		 * Reverse of append: the last typed slot goes back to the placeholder. Does nothing when
		 * no digit has been typed.
		 */
		public void backspace()
		{
			if (filled > 0)
			{
				filled--;
				text.setCharAt(filled, placeholder);
				updateLabel();
			}
		}

		public String getText()
		{
			return text.toString();
		}

		public boolean isFull()
		{
			return filled == capacity;
		}

		/**
		 * Counts placeholders as well as typed digits, so it equals capacity after every clear,
		 * append or backspace.
		 */
		public int getLength()
		{
			return text.length();
		}
	}

	private void typeDigit(int digit)
	{		display.append(digit);	}

	private void deleteDigit()
	{		display.backspace();	}

	private static CodeDisplay getDisplay(CodeKeypad p)
	{	return p.display;	}

	/**
	 * Compares the whole display, placeholders included, though submit only calls it when the
	 * display is full. The second answer is checked only when one was given.
	 */
	public boolean isCorrect()
	{
		String text = display.getText();
		if (text.equals(answers[0]))
			return true;
		if (answers.length > 1 && text.equals(answers[1]))
			return true;
		return false;
	}

	/**
	 * Moving or positioning the keypad moves only the content. The group and its full-size
	 * backdrop stay in place, so outside taps are still caught.
	 */
	@Override
	public void moveBy(float x, float y)
	{	content.moveBy(x, y);	}

	@Override
	public void setPosition(float x, float y)
	{	content.setPosition(x, y);	}

	/**
	 * Starts fully transparent, then fades to alpha 1 over 0.3 s. While that fade runs, the
	 * backdrop listener ignores taps.
	 */
	public void show()
	{
		SoundManager.getInstance().playClickSound();
		setColor(1, 1, 1, 0);
		setVisible(true);
		addAction(alpha(1, 0.3f, Easing.smooth));
	}
	
	private String beepSound;
	private DebugRegion centerArea;
	private DebugRegion backdrop;
	
	private static String getBeepSound(CodeKeypad p)
	{	return p.beepSound; 	}
}
