/*
 * Shows a full-screen translucent dialog fragment that announces a reward, using text set
 * beforehand through setRewardedText. onCreateDialog inflates the layout, wires both the OK and
 * close buttons to dismiss the fragment and fills in the reward text. It then calls adjustView to
 * overwrite the layout parameters of each part with sizes from GeneralUtil before the dialog is
 * returned and shown.
 */
package com.dralavia.guessthepicture_arm.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.guessthepicture_arm.GeneralUtil;
import com.dralavia.guessthepicture_arm.R;

public class InstallRewardsDialog extends DialogFragment {
    /**
     * Read only once, in onCreateDialog, so setRewardedText must be called before the fragment
     * creates its dialog; a null value reaches TextView.setText and shows no text.
     */
    private String mRewardedText;

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.install_rewards_dialog, null);
        dialogView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialogView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView)dialogView.findViewById(R.id.rewardText)).setText(mRewardedText);

        // ARGB window background whose alpha byte is below full, so whatever is behind the dialog
        // box stays faintly visible.
        ColorDrawable cd = new ColorDrawable(0xcc222222);

        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(cd);
        // The layout params are changed after setContentView but before the dialog is shown, so
        // the first layout pass already uses the new sizes.
        adjustView(dialogView);
        return dialog;
    }

    /**
     * Edits each view's params in place; the parent heights near the end are sums of child heights
     * set earlier in this method, so moving those blocks up would make them read the inflated
     * sizes instead.
     */
    private void adjustView(View view) {

        RelativeLayout.LayoutParams buttonsLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.closeButtonLayout).getLayoutParams();
        buttonsLayoutParams.height = GeneralUtil.relativeH(85);

        RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.closeButton).getLayoutParams();
        int btnSize =  GeneralUtil.relativeValue(50);
        // Width and height share one relativeValue result so the close button stays square.
        backButtonParams.width = backButtonParams.height = btnSize;
        backButtonParams.bottomMargin =  GeneralUtil.relativeH(5);
        backButtonParams.leftMargin =  GeneralUtil.relativeH(10);


        RelativeLayout.LayoutParams okButtonParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.okButton).getLayoutParams();
        okButtonParams.width = GeneralUtil.relativeW(160);
        okButtonParams.height = GeneralUtil.relativeH(95);
        okButtonParams.bottomMargin = GeneralUtil.relativeH(10);

        RelativeLayout.LayoutParams coinsImageParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.coinsImage).getLayoutParams();
        coinsImageParams.width =coinsImageParams.height = GeneralUtil.relativeValue(65);
        coinsImageParams.leftMargin = GeneralUtil.relativeW(10);

        RelativeLayout.LayoutParams rewardTextParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.rewardText).getLayoutParams();
        rewardTextParams.height = GeneralUtil.relativeH(150);
        rewardTextParams.leftMargin = GeneralUtil.relativeW(10);
        rewardTextParams.rightMargin = GeneralUtil.relativeW(15);
        rewardTextParams.bottomMargin = GeneralUtil.relativeH(10);

        int margin =  GeneralUtil.relativeW(5);
        RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.centerLayout).getLayoutParams();
        // Sum of the coins image and reward text heights assigned above plus a relativeH(10) gap,
        // so the center box grows with its two children.
        centerLayoutParams.height = coinsImageParams.height + rewardTextParams.height + GeneralUtil.relativeH(10);
        centerLayoutParams.rightMargin = centerLayoutParams.leftMargin = centerLayoutParams.bottomMargin = margin;

        RelativeLayout.LayoutParams dialogLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.dialogLayout).getLayoutParams();
        // 85% of GeneralUtil.screenW(), truncated by the int cast: a width of 1080 gives 918.
        dialogLayoutParams.width = (int)( GeneralUtil.screenW() * 0.85f);
        // Stacks the close-button row and the center box with one more relativeH(10) gap, so
        // changing either height above changes the whole dialog's height.
        dialogLayoutParams.height = buttonsLayoutParams.height + centerLayoutParams.height + GeneralUtil.relativeH(10);

        // setTextSize with a bare float uses scaled pixels; the value comes from GeneralUtil for a
        // base size of 20.
        float textsize = GeneralUtil.getTextSize(getActivity().getWindowManager(), 20);
        TextView totalText = (TextView) view.findViewById(R.id.rewardText);
        totalText.setTextSize(textsize);
    }

    public void setRewardedText(String text)
    {
        mRewardedText = text;
    }
}
