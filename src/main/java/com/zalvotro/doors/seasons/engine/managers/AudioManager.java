/*
 * Keeps one shared audio controller that plays sound effects at a stored sound volume and plays
 * background music tracks that cross-fade. playBackground loads and caches a looping Music by
 * resource name, keeps the track it replaces as the previous one, and starts the new track silent.
 * act must then be called each frame with the frame time; it raises the new track and lowers the
 * previous one over about one second, then pauses the previous track. The volume setters update
 * the playing track and save the values to preferences, which are read back when the instance is
 * first made.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.ObjectMap;

public class AudioManager {
    private static AudioManager instance;

    /**
     * Both volumes are read once from preferences when the single instance is first created, and
     * default to full volume (1).
     */
    private float soundVolume = PrefsManager.instance().getFloat("soundVolume", 1f);
    private float musicVolume = PrefsManager.instance().getFloat("musicVolume", 1f);

    private Music curBackgroundMusic;
    private Music prevBackgroundMusic;
    private String curBackgroundMusicName = "";
    private boolean isBackgroundMusicPlayingEnabled;
    /**
     * Holds every background track loaded so far, keyed by resource name; a cached track keeps the
     * looping flag that was set on its first load.
     */
    private ObjectMap<String, Music> backgroundMusics = new ObjectMap<String, Music>();

    /**
     * Fade progress from 0 to 1; act adds the frame time, so a fade lasts about one second, and a
     * value of 1 or more means no fade is running.
     */
    private float smoothPercentVolume = 0f;
    /**
     * Set while act is lowering a previous track, so act knows to pause that track once the fade
     * finishes.
     */
    private boolean smoothPrevMusicIsPlaying = false;

    private Interpolation smoothInterpolation = Interpolation.sineOut;

    private AudioManager() {
    }

    public static AudioManager instance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    // MUSIC

    public void playBackground(String name) {
        isBackgroundMusicPlayingEnabled = true;
        // A track is started or restarted when none is set, when the current one is stopped or
        // paused, or when a different name is asked for; asking again for the track that is
        // playing does nothing.
        if (curBackgroundMusic == null || !curBackgroundMusic.isPlaying() || !curBackgroundMusicName.equals(name)) {
            // Only one previous track is tracked, so a track still fading out from an earlier
            // switch is paused right away.
            if (prevBackgroundMusic != null && prevBackgroundMusic != curBackgroundMusic) {
                prevBackgroundMusic.pause();
            }
            prevBackgroundMusic = curBackgroundMusic;
            curBackgroundMusicName = name;

            if (backgroundMusics.containsKey(name)) {
                curBackgroundMusic = backgroundMusics.get(name);
            } else {
                curBackgroundMusic = (Music) ResManager.instance().get(name);
                curBackgroundMusic.setLooping(true);
                backgroundMusics.put(name, curBackgroundMusic);
            }
            // When the same track is restarted there is nothing to fade out, so the previous slot
            // is cleared.
            if (prevBackgroundMusic == curBackgroundMusic) {
                prevBackgroundMusic = null;
                smoothPrevMusicIsPlaying = false;
            }

            // Resetting progress and starting at volume 0 lets act fade the track in.
            smoothPercentVolume = 0f;
            curBackgroundMusic.setVolume(0f);
            curBackgroundMusic.play();
        }
    }

    public void stopBackground() {
        isBackgroundMusicPlayingEnabled = false;
        if (curBackgroundMusic != null) {
            curBackgroundMusic.stop();
        }
    }

    public void unPauseBackground() {
        // Has an effect only after playBackground and before stopBackground.
        if (isBackgroundMusicPlayingEnabled) {
            curBackgroundMusic.play();
        }
    }

    public void pauseBackground() {
        if (isBackgroundMusicPlayingEnabled) {
            curBackgroundMusic.pause();
        }
    }

    public void play(String soundPath) {
        Sound sound = (Sound)ResManager.instance().get(soundPath);
        play(sound);
    }

    public void play(Sound sound) {
        sound.play(soundVolume);
    }

    public void playButtonClick() {
        play("sfx/main/button_click.mp3");
    }

    public void playClick() {
        play("sfx/main/click.mp3");
    }

    public void playBreak() {
        play("sfx/main/break.mp3");
    }

    public void playExcellent() {
        play("sfx/main/excellent.mp3");
    }

    public void playError() {
        play("sfx/main/error.mp3");
    }

    public void playLockOpening() {
        play("sfx/main/lock_open.mp3");
    }

    public void playMusic(Music music) {
        if (!music.isPlaying()) {
            // Standalone music plays at the sound-effect volume, not the music volume.
            music.setVolume(soundVolume);
            music.play();
        }
    }

    public void setVolume(float volume) {
        // Gives sound and music the same value and saves both keys with a single flush.
        soundVolume = volume;
        musicVolume = volume;
        if (curBackgroundMusic != null) {
            curBackgroundMusic.setVolume(musicVolume);
        }

        PrefsManager.instance().putFloat("soundVolume", soundVolume);
        PrefsManager.instance().putFloat("musicVolume", musicVolume);
        PrefsManager.instance().flush();
    }

    public void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
        PrefsManager.instance().putFloat("soundVolume", soundVolume);
        PrefsManager.instance().flush();
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
        if (curBackgroundMusic != null) {
            curBackgroundMusic.setVolume(musicVolume);
        }

        PrefsManager.instance().putFloat("musicVolume", musicVolume);
        PrefsManager.instance().flush();
    }

    public Float getSoundVolume() {
        return soundVolume;
    }

    public Float getMusicVolume() {
        return musicVolume;
    }

    // ACT

    public void act(float delta) {
        if (smoothPercentVolume < 1.0f) {
            // Example with musicVolume 0.8: after 0.5 s sineOut gives about 0.707, so the target
            // is about 0.566; the current track rises to at least that and the previous one falls
            // to at most 0.234.
            smoothPercentVolume += delta;
            float targetVolumeValue = Math.min(musicVolume, smoothInterpolation.apply(smoothPercentVolume) * musicVolume);
            if (prevBackgroundMusic != null) {
                if (!smoothPrevMusicIsPlaying) smoothPrevMusicIsPlaying = true;
                // The min and max make each volume move one way only: the previous track never
                // gets louder during the fade and the current one never gets quieter.
                prevBackgroundMusic.setVolume(Math.min(prevBackgroundMusic.getVolume(), musicVolume - targetVolumeValue));
            }

            if (curBackgroundMusic != null) {
                curBackgroundMusic.setVolume(Math.max(curBackgroundMusic.getVolume(), targetVolumeValue));
            }
        } else if (smoothPrevMusicIsPlaying) {
            smoothPrevMusicIsPlaying = false;
            // Once the fade is complete the old track is paused, not stopped.
            prevBackgroundMusic.pause();
        }
    }
}
