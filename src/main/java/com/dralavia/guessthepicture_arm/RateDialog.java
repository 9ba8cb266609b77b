/*
 * showRateDialog inflates the rating layout into a title-less Dialog. The rate button records the
 * flag through appRated before leaving for the store, and the close button only dismisses.
 */
package com.dralavia.guessthepicture_arm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

/**
 * Asks the player to rate the game. Its rate button opens the game's store page and marks the
 * app rated, in the same preference file as LikeDialog and InviteDialog.
 */
public class RateDialog {

    public static void showRateDialog(final Activity activity, boolean cancelable) {
        View view = activity.getLayoutInflater().inflate(R.layout.rate_dialog_layout, null);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        view.findViewById(R.id.rateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the store is launched, so it stays set even if no app
                // can open the market link.
                appRated(activity.getApplicationContext());
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            }
        });
        view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // When cancelable is false, back and outside taps are ignored and only the two buttons
        // close the dialog.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void appRated(Context context) {
        // apply writes in the background without blocking the caller. The preference file and key
        // are shared with other dialogs, so renaming them resets every rated check.
        context.getSharedPreferences("com.dralavia.guessthepicturearmenian.RATE_NAME", Context.MODE_PRIVATE)
                .edit().putBoolean("com.dralavia.guessthepicturearmenian.APP_RATED", true).apply();
    }
}
