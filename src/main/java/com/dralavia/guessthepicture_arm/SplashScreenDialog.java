/*
 * Inflates the splash layout into a full-screen Dialog that dismisses on a tap. It posts a delayed
 * dismiss on the main looper for 2 seconds later. onDestroyView removes the pending dismiss, so it
 * never runs against a torn-down fragment.
 */
package com.dralavia.guessthepicture_arm;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Full-screen splash shown on launch. It goes away by itself after a short time, or on a tap.
 */
public class SplashScreenDialog extends DialogFragment {

    private static final int SPLASH_DURATION = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The timer can fire after the activity has saved its state. Checking isAdded and
            // using the state-loss variant avoids both a detached call and the exception a normal
            // dismiss would throw.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.splash_screen_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        // The post happens in onCreateDialog, so a recreated dialog posts again. The matching
        // removal in onDestroyView clears the earlier one.
        mHandler.postDelayed(mDismissRunnable, SPLASH_DURATION);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mDismissRunnable);
        super.onDestroyView();
    }
}
