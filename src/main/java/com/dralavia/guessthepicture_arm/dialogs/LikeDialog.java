/*
 * Shows a fixed-size, non-cancelable popup asking the player to like a Facebook page through a
 * LikeView, and records a liked flag in shared preferences. showLikeDialog builds a plain Dialog
 * rather than showing this fragment; it sets the flag as soon as it runs and again whenever the
 * listener set on the LikeView fires. The three layout rows are sized as fractions of the dialog
 * height, and the close button is the only way out.
 */
package com.dralavia.guessthepicture_arm.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.widget.LikeView;
import com.dralavia.guessthepicture_arm.GeneralUtil;
import com.dralavia.guessthepicture_arm.R;

public class LikeDialog extends DialogFragment {


    @Override
    public void onPause() {
        super.onPause();
        // The isAdded check keeps dismiss from running when this fragment is not attached to an
        // activity.
        if(this.isAdded())
            this.dismiss();
    }

    public static void showLikeDialog(Activity activity) {
        // Sets the flag before anything is shown, so it is true even if the player closes the
        // dialog without tapping the like button.
        appLiked(activity.getApplicationContext());

        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.like_dialog, null);
        view.getBackground().setAlpha(0);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        // ColorDrawable scales the color's alpha by this value, so the zero-alpha color keeps the
        // window background transparent.
        cd.setAlpha(255);
        dialog.getWindow().setBackgroundDrawable(cd);

        int dialogWidth =  GeneralUtil.relativeW(450);
        // The height also comes from relativeW, the same helper as the width.
        int dialogHeight = GeneralUtil.relativeW(350);
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);

        LikeView likeButton = (LikeView)view.findViewById(R.id.likeButton);
        likeButton.callOnClick();
        // The object type tells the LikeView that the given id is a page.
        likeButton.setObjectIdAndType(
                "https://facebook.example/ExampleStudio/",
                LikeView.ObjectType.PAGE);
        view.findViewById(R.id.likeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appLiked(activity.getApplicationContext());
            }
        });
        Button backButton = (Button)view.findViewById(R.id.closeButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check skips dismiss when the dialog is already closed.
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        int imageHeight =  GeneralUtil.relativeH(60);
        int bottomTextHeight =  GeneralUtil.relativeH(145);
        int marginDiff =  GeneralUtil.relativeValue(15) ;

        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.topLayout).getLayoutParams();
        // The top, message and button rows take 20%, 45% and 35% of the height, which add up to
        // 100%; each cast truncates, so a height of 350 gives 70, 157 and 122, a total of 349.
        topLayoutParams.height = (int) (dialogHeight * 0.2f);
        topLayoutParams.setMargins(marginDiff/3,0,marginDiff/3,0);

        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.MessageLayout).getLayoutParams();
        messageLayoutParams.height = (int) (dialogHeight * 0.45f);
        messageLayoutParams.setMargins(marginDiff/3,0,marginDiff/3,0);

        RelativeLayout.LayoutParams buttonsLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.buttonsLayout).getLayoutParams();
        buttonsLayoutParams.height = (int) (dialogHeight * 0.35f);
        buttonsLayoutParams.setMargins(marginDiff/3,0,marginDiff/3,0);

        // Same value for width and height keeps the close button square.
        int btnSize =  GeneralUtil.relativeValue(50);
        RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backButtonParams.width = btnSize;
        backButtonParams.height = btnSize;

        TextView mainText = (TextView) view.findViewById(R.id.subMessageText);
        float textsize = GeneralUtil.getTextSize(activity.getWindowManager(), 18);
        mainText.setTextSize(textsize);
        mainText.setText(R.string.like_invitation);
        // ScrollingMovementMethod lets the invitation text scroll when it is taller than its area.
        mainText.setMovementMethod(new ScrollingMovementMethod());

        // Back key and outside touches do not close the dialog; only the close button does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void appLiked(Context context)
    {
        System.out.println("PAGE LIKED");
        // Same preferences file that InviteDialog writes its invited flag to; apply writes in the
        // background, and calling this more than once just stores true again.
        SharedPreferences prefs = context.getSharedPreferences("com.dralavia.guessthepicturearmenian.RATE_NAME", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("com.dralavia.guessthepicturearmenian.APP_LIKED", true).apply();
    }

}
