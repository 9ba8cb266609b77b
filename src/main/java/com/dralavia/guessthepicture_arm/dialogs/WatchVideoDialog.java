/*
 * Shows a full-screen translucent dialog that offers ways to earn coins. Depending on the ad flag,
 * it shows either a watch-video button or an install-for-coins button, and it also shows a
 * share-for-coins option unless a saved flag says sharing already happened. Callers set the ad
 * flag and the two listeners before the dialog is created, because onCreateDialog reads them while
 * it builds the view. The install button dismisses the dialog and opens GameListDialog when
 * online, or shows a toast when offline.
 */
package com.dralavia.guessthepicture_arm.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavia.guessthepicture_arm.GeneralUtil;
import com.dralavia.guessthepicture_arm.InternetUtil;
import com.dralavia.guessthepicture_arm.R;
import com.dralavia.guessthepicture_arm.housing_ad.GameListDialog;

public class WatchVideoDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Read only in onCreateDialog, so a value set after the dialog is built does not change which
     * button is visible.
     */
    private boolean mMediationAdLoaded;

    private Button mWatchVideoButton;
    private Button mInstallForCoinsButton;
    private Button mShareForCoinsButton;
    /**
     * Public, but also set through setWatchListener; setData reads it once during creation.
     */
    public View.OnClickListener mWatchListener;
    public View.OnClickListener mShareForCoinsListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        View view = getActivity().getLayoutInflater().inflate(R.layout.watch_video_dialog_layout,null);

        view.findViewById(R.id.closeButton).setOnClickListener(this);

        mWatchVideoButton = (Button) view.findViewById(R.id.watchVideoButton);
        mInstallForCoinsButton = (Button) view.findViewById(R.id.installForCoinsButton);
        mShareForCoinsButton = (Button) view.findViewById(R.id.shareForCoinsButton);

        // Exactly one of the watch and install buttons is visible, depending on the ad flag.
        if(mMediationAdLoaded) {
            mWatchVideoButton.setVisibility(View.VISIBLE);
            mInstallForCoinsButton.setVisibility(View.GONE);
        } else {
            mWatchVideoButton.setVisibility(View.GONE);
            mInstallForCoinsButton.setVisibility(View.VISIBLE);
        }

        SharedPreferences sp = getActivity().getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE);
        // Defaults to false, so the share option appears until the saved flag is true; when it is,
        // both its layout and its button are hidden.
        boolean fbShared = sp.getBoolean("com.dralavia.guessthepicturearmenian.APP_FB_SHARED", false);
        if(fbShared){
            view.findViewById(R.id.shareForCoinsLayout).setVisibility(View.GONE);
            mShareForCoinsButton.setVisibility(View.GONE);
        }

        // An alpha byte of 0xCC is 204/255, about 80% opaque, laid over a dark gray.
        ColorDrawable cd = new ColorDrawable(0xCC222222);
        Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(cd);

        // Both calls use the button fields assigned above, so they must come after the
        // findViewById lookups.
        adjustView(view);
        setData();

        return dialog;
    }

    private void setData(){
        // This listener is attached as is, so tapping watch does not dismiss the dialog unless the
        // listener does.
        if(mWatchListener != null)
            mWatchVideoButton.setOnClickListener(mWatchListener);

        if(mShareForCoinsListener != null)
            mShareForCoinsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's share listener runs.
                    dismiss();
                    mShareForCoinsListener.onClick(v);
                }
            });

        mInstallForCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Connectivity is checked at click time, not when the dialog is built.
                if(InternetUtil.isOnline(getActivity()))
                    new GameListDialog().show(getActivity().getFragmentManager(), "install_list");
                else
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Applies sizes from the GeneralUtil helpers directly to existing layout params before the
     * dialog is shown.
     */
    private void adjustView(View parentView) {
        RelativeLayout.LayoutParams closeLayoutParams = (RelativeLayout.LayoutParams) parentView.findViewById(R.id.closeButtonLayout).getLayoutParams();
        closeLayoutParams.height = GeneralUtil.relativeH(85);

        RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) parentView.findViewById(R.id.closeButton).getLayoutParams();
        closeButtonParams.height = closeButtonParams.width = GeneralUtil.relativeValue(50);
        closeButtonParams.bottomMargin = GeneralUtil.relativeH(5);
        closeButtonParams.leftMargin = GeneralUtil.relativeH(10);

        int padding = GeneralUtil.relativeW(5);

        RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) parentView.findViewById(R.id.centerLayout).getLayoutParams();
        centerLayoutParams.height = GeneralUtil.relativeH(190);
        centerLayoutParams.rightMargin = centerLayoutParams.leftMargin = centerLayoutParams.bottomMargin = padding;

        LinearLayout.LayoutParams installParams = (LinearLayout.LayoutParams) mInstallForCoinsButton.getLayoutParams();
        LinearLayout.LayoutParams watchParams = (LinearLayout.LayoutParams) mWatchVideoButton.getLayoutParams();
        LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams)mShareForCoinsButton.getLayoutParams();

        // The three coin buttons share one width and one height, so whichever of them are visible
        // line up.
        watchParams.width = installParams.width = shareParams.width = GeneralUtil.relativeW(160);

        watchParams.height = installParams.height = shareParams.height = GeneralUtil.relativeH(107);

        RelativeLayout.LayoutParams dialogLayoutParams = (RelativeLayout.LayoutParams) parentView.findViewById(R.id.dialogLayout).getLayoutParams();
        // The dialog is 85% of the screen width; for example, 1080 gives 918.
        dialogLayoutParams.width = (int) (GeneralUtil.screenW() * 0.85f);
        // The height is the close bar plus the center block plus a fixed gap from relativeH(10).
        dialogLayoutParams.height = closeLayoutParams.height + centerLayoutParams.height + GeneralUtil.relativeH(10);

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)parentView.findViewById(R.id.titleText).getLayoutParams();
        // The title is 80% of the dialog width; a dialog 918 wide gives a title 734 wide.
        titleParams.width = (int)(dialogLayoutParams.width * 0.8f);
        titleParams.bottomMargin = GeneralUtil.relativeH(7);

        float textSize  = GeneralUtil.getTextSize(getActivity().getWindowManager(), 16);
        ((TextView)parentView.findViewById(R.id.titleText)).setTextSize(textSize);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){
            // Only the close button is routed to this listener; the other buttons get their own
            // listeners in setData.
            case R.id.closeButton: dismiss(); break;
        }
    }

    // Set listener methods
    public void setWatchListener(View.OnClickListener watchListener){
        mWatchListener = watchListener;
    }

    public void setShareForCoinsListener(View.OnClickListener shareForCoinsListener){
        mShareForCoinsListener = shareForCoinsListener;
    }

    public void setMediationAdLoaded(boolean isAdLoaded){
        mMediationAdLoaded = isAdLoaded;
    }
}
