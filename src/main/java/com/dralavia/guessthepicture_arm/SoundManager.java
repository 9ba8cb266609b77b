/*
 * A singleton, created on first request, loads six clips into one SoundPool when it is constructed
 * and keeps their ids. Each public method plays one clip once at full volume. It is built from the
 * application context, so the pool outlives any single activity and is never released.
 */
package com.dralavia.guessthepicture_arm;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the game's short sounds from res/raw. One instance serves the whole app.
 */
public class SoundManager {

    private static SoundManager sSoundManager;

    private final SoundPool mSoundPool;
    private final int mLetterPressedSound;
    private final int mCorrectAnswerSound;
    private final int mWrongAnswerSound;
    private final int mHintUsedSound;
    private final int mCoinsAwardedSound;
    private final int mNoTilesRemainingSound;

    private SoundManager(Context context) {
        // At most 4 streams play at once; a fifth request makes the pool drop the lowest-priority
        // stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        // load works asynchronously and returns an id at once, so playing a clip before it has
        // decoded produces no sound.
        mLetterPressedSound = mSoundPool.load(context, R.raw.letter_pressed, 1);
        mCorrectAnswerSound = mSoundPool.load(context, R.raw.correct_answer, 1);
        mWrongAnswerSound = mSoundPool.load(context, R.raw.wrong_answer, 1);
        mHintUsedSound = mSoundPool.load(context, R.raw.hint_used, 1);
        mCoinsAwardedSound = mSoundPool.load(context, R.raw.coins_awarded, 1);
        mNoTilesRemainingSound = mSoundPool.load(context, R.raw.no_tiles_remaining, 1);
    }

    public static synchronized SoundManager getSoundManager(Context context) {
        if (sSoundManager == null) {
            // Passing the application context keeps the singleton from holding on to a destroyed
            // activity.
            sSoundManager = new SoundManager(context.getApplicationContext());
        }
        return sSoundManager;
    }

    private void play(int soundId) {
        // Left and right volume 1, priority 1, no loop (0), normal playback rate (1).
        mSoundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    public void playLetterPressedSound() {
        play(mLetterPressedSound);
    }

    public void playCorrectAnswerSound() {
        play(mCorrectAnswerSound);
    }

    public void playWrongAnswerSound() {
        play(mWrongAnswerSound);
    }

    public void playHintUsedSound() {
        play(mHintUsedSound);
    }

    public void playCoinsAwardedSound() {
        play(mCoinsAwardedSound);
    }

    public void playNoTilesRemainingSound() {
        play(mNoTilesRemainingSound);
    }
}
