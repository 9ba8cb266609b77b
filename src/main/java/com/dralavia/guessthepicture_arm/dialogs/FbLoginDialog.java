/*
 * The dialog has a close button and a Facebook button. The Facebook button registers a callback
 * with the shared LoginManager, using the CallbackManager given to setCallbackManager, and then
 * starts a login. Only success acts, by closing the dialog; cancel and error leave it open so the
 * player can retry or close. setCallbackManager must be called before the button is tapped.
 */
package com.dralavia.guessthepicture_arm.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dralavia.guessthepicture_arm.R;

import java.util.Arrays;

/**
 * Offers a Facebook login. The result comes back through the activity's onActivityResult, which
 * hands it to the callback manager set here; a successful login closes the dialog.
 */
public class FbLoginDialog extends DialogFragment {

    private CallbackManager mCallbackManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fb_login_dialog_layout, null);

        view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.fbDialogButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration happens on every tap, just before the login starts, so the callback
                // is in place when the result is routed back.
                LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The result can arrive after the fragment has been removed, so dismiss
                        // runs only while it is still attached.
                        if (isAdded()) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });
                // Only the public_profile read permission is requested.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
            }
        });

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * The manager is a plain field and is not saved with instance state, so a fragment recreated
     * by the system has none until this is called again.
     */
    public void setCallbackManager(CallbackManager callbackManager) {
        mCallbackManager = callbackManager;
    }
}
