/*
 * Shows a numeric keypad overlay: an outer group hosts an inner group holding a background image,
 * a hit region, a 3x4 grid of button regions and a dial label that echoes typed digits. Digit
 * buttons append to solution and to the dial together, and once solution reaches the password's
 * length validatePassword either fades the keypad out and then runs the target runnable, or blinks
 * the dial and starts over. A tap on the outer group that falls outside the hit region fades the
 * keyboard out. The keyboard starts hidden, and show must be called to display it.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

/**
 * Standard keyboard.
 * 
 */
public class Keyboard extends Group {
	
	/**
	 * Digits the entry must equal exactly; its length also decides when validation fires.
	 */
	private String password;						// standard level password
	/**
	 * Digits typed so far, kept equal to the dial text by addNumber, backspace and reset.
	 */
	private String solution;						// current solution
	
	/**
	 * Grid geometry: columns sit 83 apart from x 77, and rows sit 63 apart from y 135.
	 */
	private float butWidth = 80;					// size of the button 
	private float butHeight = 60;
	private float butPaddingHorizontal = 3;			// padding between buttons
	private float butPaddingVertical = 3;
	private float butPaddingLeft = 77;				// left and bottom padding
	private float butPaddingBottom = 135;

	/**
	 * Runs only after a correct entry, once the fade-out has finished.
	 */
	private Runnable targetRunnable;				// standard runnable
	private String soundClicked;					// keyclick sound
	
	/**
	 * Only tested with contains; its touchability is disabled, so taps over it fall through to the
	 * outer group's listener.
	 */
	private Region regKeyboard;						// hit rect
	private Group grKeyboard;						// internal group
	
	private Image imgBackground;					// background

	private Array<Region> arBtnReg;					// button array
	
	private Group grButtons;						// buttons group 
	private Dial dial;								// dial on top of the keyboard
	
	public Keyboard(String password, final GameScene scene) {
		// Convenience form whose success action asks the scene to check whether it is solved.
		this(password, new Runnable() {
			@Override
			public void run() {
				scene.checkSuccess();
			}
		});
	}
	
	public Keyboard(final String password, Runnable runnable) {
		this.password = password;
		this.targetRunnable = runnable;
				
		// main touch area
		regKeyboard = new Region(0, 0, 0, 0);
		regKeyboard.setTouchable(Touchable.disabled);
		
		// main group
		setSize(480, 600);
		
		// set keyboard image
		setBackgroundImage(
			new Image(
				ResManager.instance().getTexture("keyboard", "gfx/atlas/game_elements_basic.atlas")
			)
		);
		
		// keyboard click
		soundClicked = "sfx/main/button_beep.mp3";
		
		// hidden until shown
		setVisible(false);
		
		// hide keyboard when tapped outside of it
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Listener coordinates are local to the outer group; subtracting the inner group
				// and region offsets moves them into region space, so with the group at (20,30)
				// and the region at (40,50), a tap at (100,120) tests (40,40).
				if (!regKeyboard.contains(
					x - (grKeyboard.getX() + regKeyboard.getX()), 
					y - (grKeyboard.getY() + regKeyboard.getY())
				)) {
					hide(null);
				}
				
				super.clicked(event, x, y);
			}
		});
		
		// array of button positions
		float posN[] = new float[3];
		posN[0] = butPaddingLeft + (butWidth + butPaddingHorizontal) * 0;
		posN[1] = butPaddingLeft + (butWidth + butPaddingHorizontal) * 1;
		posN[2] = butPaddingLeft + (butWidth + butPaddingHorizontal) * 2;
				
		float posM[] = new float[4];
		// Rows run top-down, so j = 0 is the top row at y 324 and j = 3 is the bottom row at y
		// 135.
		posM[0] = butPaddingBottom + (butHeight + butPaddingVertical) * 3;
		posM[1] = butPaddingBottom + (butHeight + butPaddingVertical) * 2;
		posM[2] = butPaddingBottom + (butHeight + butPaddingVertical) * 1;
		posM[3] = butPaddingBottom + (butHeight + butPaddingVertical) * 0;

		// create buttons
		arBtnReg = new Array<Region>();
		grButtons = new Group();
		grButtons.moveBy(3, -50);
				
		Button button;
		
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 3; i++) {
				// Numbers 1-9 fill the top three rows and the bottom row gets 10, 11 and 12;
				// Button turns 10 into digit 0, 11 acts as backspace and 12 closes the keypad.
				button = new Button(posN[i], posM[j], i + 1 + j*3);
				
				arBtnReg.add(button);
				grButtons.addActor(button);
			}
		}
		
		dial = new Dial();
		dial.setPosition(86, 409);
		
		// create keyboard group
		grKeyboard = new Group();
		// Centres the inner group in the 480-wide outer group and sets it 30 up; this calls the
		// inner group directly because this class's setPosition is overridden.
		grKeyboard.setPosition(
			240 - imgBackground.getWidth() / 2, 30
		);
		
		// Add order sets draw order and hit priority, so the buttons and the dial sit above the
		// background and the hit region.
		grKeyboard.addActor(imgBackground);
		grKeyboard.addActor(regKeyboard);
		grKeyboard.addActor(grButtons);
		grKeyboard.addActor(dial);
		
		addActor(grKeyboard);
		// end create keyboard group
		
		reset();
	}

	public void show() {
		AudioManager.instance().playClick();
		
		// Starts fully transparent and fades in over 0.1 s.
		setColor(1, 1, 1, 0f);
		setVisible(true);
		
		addAction(
			Actions.alpha(1, 0.1f)
		);
	}

	private void hide(final Runnable runnable) {
		AudioManager.instance().playClick();
		
		addAction( 
			Actions.sequence(
				Actions.alpha(0, 0.1f),
				Actions.hide(),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						if (runnable != null) {
							runnable.run();
						}
					}
				})						
			)
		);
	}
	
	public void validatePassword() {
		LogManager.instance().debugLog(solution);
		
		VibrateManager.instance().vibrate();
		
		// Input is blocked during the 0.1 s delay; the fade-out then starts, and the entry is
		// reset and input re-enabled right away while the target runnable waits for the fade to
		// end.
		if (solution.equals(password)) {
			AudioManager.instance().play("sfx/main/button_beep_ok.mp3");
			
			setTouchable(Touchable.disabled);
			addAction(
				Actions.delay(0.1f, Actions.run(new Runnable() {
					
					@Override
					public void run() {
						hide(targetRunnable);
						reset();
						setTouchable(Touchable.enabled);
					}
				}))
			);
			
		} else {
			AudioManager.instance().play("sfx/main/error.mp3");

			setTouchable(Touchable.disabled);
			// A wrong code blinks the dial three times (hidden 0.05 s each), then clears the entry
			// and re-enables input.
			dial.addAction(
				Actions.sequence(
					Actions.repeat(3, 
						Actions.sequence(
							Actions.hide(),
							Actions.delay(0.05f),
							Actions.show()
						)
					),
					Actions.run(new Runnable() {
						
						@Override
						public void run() {
							reset();
							setTouchable(Touchable.enabled);
						}
					})
				)
			);
		}
	}
	
	private void backspace() {
		// Guards the empty case so substring never gets a -1 end.
		if (solution.length() != 0) {
			solution = solution.substring(0, solution.length() - 1);
		}
	}

	private void reset() {
		solution = "";
		dial.clear();
	}
	
	/**
	 * Set standard background image.
	 * 
	 * @param imageBackground the imageBackground to set
	 */
	public void setBackgroundImage(Image imageBackground) {
		this.imgBackground = imageBackground;
		imgBackground.setTouchable(Touchable.disabled);
		
		// The hit region covers 80% of the background, inset 11% and 12%: a 400x500 image gives a
		// 320x400 region at (44,60).
		regKeyboard.setSize(
			imgBackground.getWidth() * 0.8f, imgBackground.getHeight() * 0.8f 
		);
		regKeyboard.setPosition(
			imgBackground.getWidth() * 0.11f, imgBackground.getHeight() * 0.12f
		);
	}

	/**
	 * Moves only the inner group, so the outer tap-catching area stays where it is.
	 */
	@Override
	public void setPosition(float x, float y) {
		grKeyboard.setPosition(x, y);
	}
	
	@Override
	public void moveBy(float x, float y) {
		grKeyboard.moveBy(x, y);
	}
	
	/**
	 * Standard keyboard button.
	 * 
	 */
	private class Button extends Region {
		
		private int number;
		
		private Button(float x, float y, int number) {
			super(x, y, butWidth, butHeight);
			
			// The bottom-left key, numbered 10, enters 0; 11 and 12 keep their command values.
			this.number = number == 10 ? 0 : number;
			
			initClickListener();
		}
		
		/**
		 * Standard keyboard listener.
		 * 
		 */
		private void initClickListener() {
			ClickListener clickListener = new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Digits 0-9 are accepted only while the dial shows fewer than 9 characters;
					// the digit that completes the password length triggers validation in place of
					// the click sound.
					if (number < 11) {
						if (dial.getSize() < 9) {
							solution += String.valueOf(number);
							dial.addNumber(number);
							
							// fast end or make a sounds end
							if (solution.length() == password.length()) {
								validatePassword();
							} else {
								AudioManager.instance().play(soundClicked);
							}
						}
						
					} else if (number == 11) {
						AudioManager.instance().play(soundClicked);
						
						// Both backspaces run together so solution and the dial text stay
						// identical.
						backspace();
						dial.backspace();
					} else if (number == 12) {
						hide(null);
					}
					super.clicked(event, x, y);
				};
			};
			
			addListener(clickListener);
		}
		
	}
	
	
	/**
	 * Standard keyboard dial.
	 * 
	 */
	private class Dial extends Group {

		private Label label;
		
		private Dial() {
			// set up number labels
			BitmapFont font = ResManager.instance().getFont("large");
			
			// scale font
			font.getData().setScale(1.2f);
			
			Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle(font);
			
			label = new Label("", labelStyle);
			addActor(label);
		}
		
		public void addNumber(int number) {
			label.setText(label.getText().toString() + number);
		}
		
		@Override
		public void clear() {
			label.setText("");
		}
		
		public void backspace() {
			CharSequence text = label.getText();
			if (text.length() != 0) {
				label.setText(text.subSequence(0, text.length() - 1));
			}
		}
		
		public int getSize() {
			// Character count, equal to the number of digits typed, since only digits are ever
			// appended.
			return label.getText().length();
		}
		
	}
}
