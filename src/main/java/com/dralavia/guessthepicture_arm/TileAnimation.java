/*
 * start runs a 400 ms integer animator from Constants.DEFAULT_ALPHA_CHANNEL_VALUE down to 0. On
 * each step it writes the value into the GuessLogic cell at x, y and invalidates the view, so the
 * next draw uses the new alpha.
 */
package com.dralavia.guessthepicture_arm;

import android.animation.ValueAnimator;
import android.view.View;

import com.dralavia.guessthepicture_arm.logic.Constants;
import com.dralavia.guessthepicture_arm.logic.GuessLogic;

/**
 * Fades one opened tile from fully opaque to transparent, redrawing the view on every step.
 */
public class TileAnimation {

    private static final int DURATION = 400;

    private final int x;
    private final int y;
    private final GuessLogic game;
    private final View view;

    public TileAnimation(int x, int y, GuessLogic game, View view) {
        this.x = x;
        this.y = y;
        this.game = game;
        this.view = view;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofInt(Constants.DEFAULT_ALPHA_CHANNEL_VALUE, 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value arrives boxed, hence the Integer cast. The final update
                // delivers 0, which leaves the tile fully transparent.
                game.setCellAlpha(x, y, (Integer) animation.getAnimatedValue());
                view.invalidate();
            }
        });
        // Updates touch the view, so start must be called on the UI thread.
        animator.start();
    }
}
