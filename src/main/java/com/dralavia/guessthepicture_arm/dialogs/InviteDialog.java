/*
 * Shows a fixed-size, non-cancelable popup that invites the player's Facebook friends to the game
 * and reports each step to Google Analytics. The static showInviteDialog builds a plain Dialog
 * rather than showing this fragment, registers a GameRequestDialog callback on the caller's
 * CallbackManager, and wires the invite button to open the request and the close button to
 * dismiss. The result callbacks send events through trackAnything, which uses the static tracker
 * that showInviteDialog stores, and a successful request sets an invited flag in shared
 * preferences through appInvited.
 */
package com.dralavia.guessthepicture_arm.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dralavia.guessthepicture_arm.AnalyticsApplication;
import com.dralavia.guessthepicture_arm.GamePlayActivity;
import com.dralavia.guessthepicture_arm.GeneralUtil;
import com.dralavia.guessthepicture_arm.R;

public class InviteDialog extends DialogFragment {

    /**
     * Shared by all calls; assigned in showInviteDialog from the application's default tracker and
     * read by trackAnything, which therefore needs showInviteDialog to have run first.
     */
    private static Tracker mTracker;

    @Override
    public void onPause() {
        super.onPause();
        // The isAdded check keeps dismiss from running when this fragment is not attached to an
        // activity.
        if(this.isAdded())
            this.dismiss();
    }

    /**
     * The activity must be a GamePlayActivity, because it is cast to one to log the shown event,
     * and its application must be an AnalyticsApplication.
     */
    public static void showInviteDialog(Activity activity, CallbackManager callbackManager) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.invite_dialog, null);
        // Makes the inflated root's own background drawable fully transparent.
        view.getBackground().setAlpha(0);

        mTracker = ((AnalyticsApplication)activity.getApplication()).getDefaultTracker();
        ((GamePlayActivity)activity).trackAnything("Facebook","invite shown","from game",1);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        // ColorDrawable scales the color's alpha by this value, so a zero-alpha color still gives
        // a transparent window background and only the layout's content is drawn.
        cd.setAlpha(255);
        dialog.getWindow().setBackgroundDrawable(cd);

        int dialogWidth =  GeneralUtil.relativeW(450);
        // The height also comes from relativeW, the same helper as the width.
        int dialogHeight = GeneralUtil.relativeW(350);
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);

        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        // Results arrive through callbackManager, so the activity has to pass its activity
        // results to this same manager.
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                String id = result.getRequestId();
                // The recipient count becomes the event label, so inviting 3 friends sends the
                // label "3".
                trackAnything("Facebook","invite succeed from game",result.getRequestRecipients().size()+"",1);
                // Only a successful request sets the invited flag; cancel and error just log and
                // track.
                appInvited(activity.getApplicationContext());
                Log.i("Invite", "success " + id);
            }

            @Override
            public void onCancel() {
                trackAnything("Facebook","invite canceled from game",null,1);
                Log.i("Invite", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                trackAnything("Facebook","invite error from game",null,1);
                Log.i("Invite", "error " + error.toString());
            }
        });

        view.findViewById(R.id.inviteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh request with the same message; its outcome returns
                // through the callback registered above.
                GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage("Play this great game")
                        .build();
                requestDialog.show(content);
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

        int inviteButtonHeight =  GeneralUtil.relativeH(60);
        int inviteButtonWidth =  GeneralUtil.relativeH(125);
        int marginDiff =  GeneralUtil.relativeValue(15);

        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.MessageLayout).getLayoutParams();
        // The message area takes half the dialog height and the top and button rows a quarter
        // each; with integer division a height of 350 gives 175, 87 and 87.
        messageLayoutParams.height = dialogHeight / 2;
        // marginDiff/3 truncates, so a marginDiff of 16 gives side margins of 5.
        messageLayoutParams.setMargins(marginDiff/3,0,marginDiff/3,0);

        RelativeLayout.LayoutParams buttonsLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.buttonsLayout).getLayoutParams();
        buttonsLayoutParams.height = dialogHeight / 4;
        buttonsLayoutParams.setMargins(marginDiff/3,0,marginDiff/3,0);

        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.topLayout).getLayoutParams();
        topLayoutParams.height = buttonsLayoutParams.height;
        topLayoutParams.setMargins(marginDiff/3,0,marginDiff/3,0);

        // Same value for width and height keeps the close button square.
        int btnSize =  GeneralUtil.relativeValue(50);
        RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backButtonParams.width = btnSize;
        backButtonParams.height = btnSize;

        TextView mainText = (TextView) view.findViewById(R.id.subMessageText);
        float textsize = GeneralUtil.getTextSize(activity.getWindowManager(), 18);
        mainText.setTextSize(textsize);
        mainText.setText(R.string.invite_friends);
        // ScrollingMovementMethod lets the invitation text scroll when it is taller than its area.
        mainText.setMovementMethod(new ScrollingMovementMethod());

        // This button sits in a LinearLayout, so its params are cast to LinearLayout.LayoutParams,
        // unlike the RelativeLayout params above; marginDiff/4 truncates, so 15 gives top and
        // bottom margins of 3.
        LinearLayout.LayoutParams inviteButtonParams = (LinearLayout.LayoutParams) view.findViewById(R.id.inviteButton).getLayoutParams();
        inviteButtonParams.width = inviteButtonWidth;
        inviteButtonParams.height = inviteButtonHeight;
        inviteButtonParams.setMargins(marginDiff,marginDiff/4,0,marginDiff/4);

        // Back key and outside touches do not close the dialog; only the close button does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void appInvited(Context context)
    {
        // Same preferences file that LikeDialog writes its liked flag to; apply updates the
        // in-memory value at once and writes to disk in the background, and repeated calls just
        // store true again.
        SharedPreferences prefs = context.getSharedPreferences("com.dralavia.guessthepicturearmenian.RATE_NAME", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("com.dralavia.guessthepicturearmenian.APP_INVITED", true).apply();
    }

    private static void trackAnything(String category, String action, String label, int value)
    {
        // Any null category, action or label is left unset on the event, while the value is always
        // set.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        if(category!=null)
            builder.setCategory(category);
        if(action!=null)
            builder.setAction(action);
        if(label != null)
            builder.setLabel(label);
        builder.setValue(value);

        mTracker.send(builder.build());
    }

}
