/*
 * Process-wide singleton for sound effects and one looping background track. A single enabled flag
 * gates every play call, and changing it pauses or resumes the current track. The flag starts
 * false until setSoundEnabled runs, which PreferencesManager.load does with the stored setting.
 * setMusic must come before playMusic, since playMusic uses the current track without a null
 * check.
 */
package com.meldarex.game.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class AudioManager {
    public static final String LOG_TAG = AudioManager.class.getName();

    private static final AudioManager INSTANCE = new AudioManager();

    private Music playingMusic; // 存储当前正在播放的音乐引用
    private boolean soundEnabled;

    private AudioManager() {
        Gdx.app.log(LOG_TAG, "Initialize AudioManager object.");
    }

    public static final AudioManager getInstance() {
        return INSTANCE;
    }

    public void play(Sound sound) {
        play(sound, 1);
    }

    public void play(Sound sound, float volume) {
        play(sound, volume, 1);
    }

    public void play(Sound sound, float volume, float pitch) {
        play(sound, volume, pitch, 0);
    }

    /**
     * Every play overload ends here, with defaults of volume 1, pitch 1 and pan 0; a disabled flag
     * or a null sound makes it do nothing.
     */
    public void play(Sound sound, float volume, float pitch, float pan) {
        if (soundEnabled && sound != null)
            sound.play(volume, pitch, pan);
    }

    public void setAndPlayMusic(Music music) {
        setMusic(music);

        playMusic(1);
    }

    public void setAndPlayMusic(Music music, float volume) {
        // Only replace the music when it differs from the current one
        if (music != playingMusic)
            setMusic(music);

        playMusic(volume);
    }

    public void playMusic() {
        playMusic(1);
    }

    /**
     * The volume is set even while sound is off, so the track already has it if the flag is turned
     * on later.
     */
    public void playMusic(float volume) {
        playingMusic.setVolume(volume);

        if (soundEnabled) {
            playingMusic.setLooping(true);
            playingMusic.play();
        }
    }

    public void reset(Music music) {
        stopMusic();
        setMusic(music);
        playMusic();
    }

    public void stopMusic() {
        if (playingMusic != null)
            playingMusic.stop();
    }

    /**
     * Clearing the reference means a later playMusic call needs setMusic first.
     */
    public void stopAndDisposeMusic() {
        stopMusic();
        playingMusic = null;
    }

    /**
     * Passing the current track again leaves it playing; any other value, null included, stops the
     * current track first.
     */
    public void setMusic(Music playingMusic) {
        if (this.playingMusic != playingMusic)
            stopMusic();
        this.playingMusic = playingMusic;
    }

    public void changeSoundEnabled(boolean soundEnabled) {
        setSoundEnabled(soundEnabled);
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;

        updatePlayingSoundsAndMusic();
    }

    /**
     * Only the current track is affected; sound effects that are already playing keep playing when
     * the flag turns off.
     */
    private void updatePlayingSoundsAndMusic() {
        if (playingMusic != null) {
            if (soundEnabled) {
                playingMusic.play();
            } else {
                playingMusic.pause();
            }
        }
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * The returned Runnable checks the flag when it runs, not when it is created, so muting later
     * still silences it.
     */
    public Runnable playRunnable(final Sound sound){
        return new Runnable() {
            @Override
            public void run() {
                AudioManager.getInstance().play(sound);
            }
        };
    }
}
