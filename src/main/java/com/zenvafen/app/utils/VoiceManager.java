/*
 * Mutes and restores the music stream. stopMediaVoice remembers the current level and sets it to
 * zero, and startMediaVoice puts that level back once.
 */
package com.zenvafen.app.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Mutes the media volume and puts it back as it was.
 */
public class VoiceManager {
    private final AudioManager audioManager;
    /**
     * -1 means nothing is saved, so a start with no stop before it changes nothing; calling stop
     * twice saves 0 the second time.
     */
    private int savedVolume = -1;

    public VoiceManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void stopMediaVoice() {
        if (audioManager != null) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    public void startMediaVoice() {
        if (audioManager != null && savedVolume >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            savedVolume = -1;
        }
    }
}
