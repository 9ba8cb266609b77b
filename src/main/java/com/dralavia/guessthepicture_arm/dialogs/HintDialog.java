/*
 * Each listener is a plain field read once in onCreateDialog. A listener set after the dialog is
 * built does not reach its button until the dialog is rebuilt. The fields are not saved, so a
 * fragment recreated by the system returns with every hint button inert. By contrast, the
 * ad-loaded flag is read at tap time, so it can change while the dialog is open. The free-coins
 * path closes this dialog and opens WatchVideoDialog in its place.
 */
package com.dralavia.guessthepicture_arm.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.dralavia.guessthepicture_arm.R;

/**
 * The game screen's hints: one button per hint, wired to the listener the screen sets, and a
 * free-coins button that opens WatchVideoDialog with the watch and share listeners and the
 * ad-loaded flag. Listeners must be set before the dialog is shown.
 */
public class HintDialog extends DialogFragment {

    private View.OnClickListener mGetTileListener;
    private View.OnClickListener mFirstLetterListener;
    private View.OnClickListener mClearLetterListener;
    private View.OnClickListener mSkipListener;
    private View.OnClickListener mAskFacebookListener;
    private View.OnClickListener mWatchListener;
    private View.OnClickListener mFbShareListener;
    private boolean mMediationAdLoaded;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.hint_dialog_layout, null);

        // A null listener clears the button's handler, so tapping it does nothing.
        view.findViewById(R.id.getTileButton).setOnClickListener(mGetTileListener);
        view.findViewById(R.id.firstLetterButton).setOnClickListener(mFirstLetterListener);
        view.findViewById(R.id.clearLettersButton).setOnClickListener(mClearLetterListener);
        view.findViewById(R.id.skipButton).setOnClickListener(mSkipListener);
        view.findViewById(R.id.askFacebookButton).setOnClickListener(mAskFacebookListener);
        view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.freeCoinsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first, so the two never stack and closing the video
                // dialog returns straight to the game.
                dismiss();
                WatchVideoDialog watchVideoDialog = new WatchVideoDialog();
                watchVideoDialog.setWatchListener(mWatchListener);
                watchVideoDialog.setShareForCoinsListener(mFbShareListener);
                // The flag is copied as it stands at tap time. A video that loads later does not
                // update the already opened WatchVideoDialog through this dialog.
                watchVideoDialog.setMediationAdLoaded(mMediationAdLoaded);
                // getActivity is still valid after dismiss, because dismiss commits its removal
                // asynchronously.
                watchVideoDialog.show(getActivity().getFragmentManager(), "watch_video");
            }
        });

        // The translucent full-screen theme plus a semi-transparent dark background lets the game
        // show dimly behind the hints.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xCC222222));
        return dialog;
    }

    /**
     * Like the other setters, this only stores the listener and takes effect at the next
     * onCreateDialog.
     */
    public void setGetTileListener(View.OnClickListener getTileListener) {
        mGetTileListener = getTileListener;
    }

    public void setFirstLetterListener(View.OnClickListener firstLetterListener) {
        mFirstLetterListener = firstLetterListener;
    }

    public void setClearLetterListener(View.OnClickListener clearLetterListener) {
        mClearLetterListener = clearLetterListener;
    }

    public void setSkipListener(View.OnClickListener skipListener) {
        mSkipListener = skipListener;
    }

    public void setAskFacebookListener(View.OnClickListener askFacebookListener) {
        mAskFacebookListener = askFacebookListener;
    }

    public void setWatchListener(View.OnClickListener watchListener) {
        mWatchListener = watchListener;
    }

    public void setFbShareListener(View.OnClickListener fbShareListener) {
        mFbShareListener = fbShareListener;
    }

    /**
     * Also called while the dialog shows, when a video finishes loading; the flag is read when
     * the free-coins button is tapped.
     */
    public void setMediationAdLoaded(boolean mediationAdLoaded) {
        mMediationAdLoaded = mediationAdLoaded;
    }
}
