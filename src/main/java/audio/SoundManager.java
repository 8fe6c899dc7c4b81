/*
 * Plays sound effects and background music using volumes loaded from preferences. Music tracks are
 * cached by path. playMusic starts the new track at volume zero and resets fadeProgress.
 * updateFade, called with frame time, then raises the new track and lowers the previous one until
 * fadeProgress reaches 1, and pauses the previous track once at the end. Stored music volume runs
 * from 0 to 1, while the field holds it scaled by maxVolume.
 */
package audio;

import app.settings.GameSettings;
import b1.g_2;
import b1.h_2;

public class SoundManager {

    private static SoundManager instance;

    /**
     * Caps music at half volume: a saved value of 1 gives a musicVolume of 0.5.
     */
    private final float maxVolume = 0.5f;
    private boolean musicPlaying;
    private i0.a_2 currentMusic;
    private i0.a_2 previousMusic;
    private float musicVolume;
    private float soundVolume;

    /**
     * Runs from 0 to 1 as frame time builds up, so a crossfade takes about one second whatever the
     * frame rate.
     */
    private float fadeProgress;
    private boolean fading;
    private String currentPath = "";
    private i1.b0<String, i0.a_2> soundCache = new i1.b0<String, i0.a_2>();
    private g_2 fadeInterpolation = g_2.z;
    private final s2.a_2 settings;

    private SoundManager() {
        this.settings = PreferencesManager.getInstance().getPreferences();
        loadVolumes();
    }

    private void loadVolumes() {
        soundVolume = settings.e("soundVolume", 1f);
        // Uses the same 0.5 factor as maxVolume, so loaded and newly set values are scaled the
        // same way.
        musicVolume = 0.5f * settings.e("musicVolume", 1f);
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    private void setMusicVolumeInternal(float volume) {
        // The raw 0 to 1 value is saved, and the scaled value is used for playback.
        musicVolume = maxVolume * volume;
        if (currentMusic != null) {
            currentMusic.setVolume(musicVolume);
        }
        settings.j("musicVolume", volume).b();
    }

    private void setSoundVolumeInternal(float volume) {
        soundVolume = volume;
        settings.j("soundVolume", volume).b();
    }

    public Float getSoundVolume() {
        return soundVolume;
    }

    public boolean isMusicOn() {
        // Music counts as on whenever the scaled volume is nonzero.
        return musicVolume != 0f;
    }

    public boolean isSoundOn() {
        return soundVolume != 0f;
    }

    public void pauseMusic() {
        // musicPlaying is set only by playMusic and never cleared here, so after the first
        // playMusic call these guards always let the call through.
        if (!musicPlaying) return;
        currentMusic.pause();
    }

    public void playSound(i0.b_2 sound) {
        playSoundWithVolume(sound, 1.0f);
    }

    public void playSoundWithVolume(i0.b_2 sound, float volume) {
        // The sound preference and the per-call volume are multiplied together before being passed
        // on to the sound.
        float clampedVolume = h_2.b(soundVolume * volume, 0f, 1f);
        sound.k(clampedVolume);
    }

    public void playSoundFile(String soundName) {
        playSoundFileWithVolume(soundName, 1.0f);
    }

    public void playSoundFileWithVolume(String soundName, float volume) {
        i0.b_2 sound = ResourceManager.getInstance().getSound(soundName);
        // soundVolume is applied here and again in playSoundWithVolume. With the 0 or 1 values
        // that setSoundEnabled stores, the result is still volume or 0.
        playSoundWithVolume(sound, soundVolume * volume);
    }

    public void playMusic(String path) {
        // The flag is set before the early return, so a repeated call for a track that is already
        // playing still counts as music playing.
        musicPlaying = true;
        // same track already playing
        if (currentMusic != null && currentMusic.isPlaying() && path.equals(currentPath)) {
            return;
        }
        // get music from cache
        i0.a_2 newTrack;
        // Each path is loaded from ResourceManager only once; later calls reuse the cached track.
        if (soundCache.d(path)) {
            newTrack = soundCache.g(path);
        } else { // if no music in cache
            newTrack = ResourceManager.getInstance().getMusic(path);
            newTrack.i(true);
            // save to cache
            soundCache.m(path, newTrack);
        }

        // Replaying the track that is already current, for example after a pause, leaves
        // previousMusic as it is and only restarts the fade-in.
        if (currentMusic != null && currentMusic != newTrack) {
            previousMusic = currentMusic;
        }
        currentMusic = newTrack;
        currentPath = path;
        // Starting at zero and resetting fadeProgress hands the volume over to updateFade; if that
        // is never called, the new track stays silent.
        currentMusic.setVolume(0f);
        currentMusic.play();

        fadeProgress = 0;
    }

    public void playBreakSound() {
        playSoundFile("sfx/main/break.mp3");
    }

    public void playButtonClickSound() {
        playSoundFile("sfx/main/button_click.mp3");
    }

    public void playClickSound() {
        playSoundFile("sfx/main/click.mp3");
    }

    public void playErrorSound() {
        playSoundFile("sfx/main/error.mp3");
    }

    public void playExcellentSound() {
        playSoundFile("sfx/main/excellent.mp3");
    }

    public void playBackgroundMusic2() {
        // The file name depends on GameSettings.currentSeasonLength, so each season value needs
        // its own music file.
        getInstance().playMusic("mfx/background_" + GameSettings.currentSeasonLength + "_2.mp3");
    }

    public void playLockOpenSound() {
        playSoundFile("sfx/main/lock_open.mp3");
    }

    public void playBackgroundMusic1() {
        getInstance().playMusic("mfx/background_" + GameSettings.currentSeasonLength + "_1.mp3");
    }

    public void setMusicEnabled(boolean on) {
        // On stores full volume (scaled to 0.5 for playback); off stores 0, which makes isMusicOn
        // return false.
        float musicVolume = on ? 1f : 0f;
        setMusicVolumeInternal(musicVolume);
    }

    public void setSoundEnabled(boolean on) {
        float soundVolume = on ? 1f : 0f;
        setSoundVolumeInternal(soundVolume);
    }

    public void resumeMusic() {
        if (!musicPlaying) return;
        currentMusic.play();
    }

    public void updateFade(float dt) {
        // if music didn't change fading not needed
        // if fade completed no need progress fading
        if (fadeProgress >= 1) {
            // fading is set only while a previous track was playing during the fade, so the
            // previous track is paused exactly once at the end.
            if (fading) {
                fading = false;
                previousMusic.pause();
            }
            return;
        }

        // update timers
        fadeProgress += dt;

        // control time
        if (fadeProgress > 1) {
            // Capping at 1 lets the final step land on exactly the end of the curve, and the next
            // call takes the early return.
            fadeProgress = 1;
        }

        // For example, if the curve gives 0.4 while musicVolume is 0.5, deltaValue is 0.2.
        float deltaValue = fadeInterpolation.a(fadeProgress) * musicVolume;

        // if previous playing
        if (previousMusic != null && previousMusic.isPlaying()) {
            if (!fading) fading = true;
            // Using min means the old track's volume can only fall: with the numbers above it is
            // capped at 0.5 - 0.2 = 0.3.
            float fadeVolume = Math.min(previousMusic.getVolume(), musicVolume - deltaValue);
            previousMusic.setVolume(h_2.b(fadeVolume, 0, 1));
        }

        if (currentMusic != null) {
            // Using max means the new track's volume can only rise over the fade, at least to
            // deltaValue.
            float fadeVolume = Math.max(currentMusic.getVolume(), deltaValue);
            currentMusic.setVolume(h_2.b(fadeVolume, 0, 1));
        }
    }
}
