/*
 * Plays a sound when an actor is pressed. The constructor attaches a ClickListener whose touchDown
 * and clicked callbacks call playIfTouch and playIfClick, and each is gated by its own flag. With
 * the defaults only touchDown plays, so a press sounds once even if it isn't completed as a click.
 * The builder sets only the sound name.
 */
package tween;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import audio.SoundManager;

public class TapSoundEffect extends EffectBase<TapSoundEffect>
{
    float scale = 1;
    boolean playOnTouch = true;
    boolean playOnClick = false;
    Actor actor;
    String soundName;

    public TapSoundEffect(Actor actor)
    {
        this.actor = actor;
        addListener();
    }

    private void addListener()
    {
        actor.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                playIfTouch();
                // super.touchDown starts the press tracking that a later clicked call depends on.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                playIfClick();
                // The sound plays before super.clicked, and with the defaults playIfClick returns
                // without playing.
                super.clicked(event, x, y);
            }
        });
    }

    private void playIfClick()
    {
        if (!playOnClick) return;
        playSound();
    }

    private void playIfTouch()
    {
        if (!playOnTouch) return;
        playSound();
    }

    private void playSound()
    {
        // Both null and an empty name fall back to the default click sound.
        if (soundName == null || soundName.isEmpty())
        {
            SoundManager.getInstance().playClickSound();
        } else
        {
            SoundManager.getInstance().playSoundFile(soundName);
        }
    }

    public static class TapSoundEffectBuilder extends BuilderBase<TapSoundEffectBuilder, TapSoundEffect>
    {
        public TapSoundEffectBuilder(Actor actor)
        {
            target = new TapSoundEffect(actor);
        }

        public TapSoundEffectBuilder sound(String name)
        {
            target.soundName = name;
            return this;
        }
    }
}
