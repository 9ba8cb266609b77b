/*
 * Full-screen dialog offering five coin packs, ad removal, a rewarded video and a Facebook share,
 * each shown as a row with a button. onCreateDialog builds the view and a BillingManager. onResume
 * sizes every row from the screen width and wires the clicks, so each purchase row calls
 * BillingManager.purchase with the SKU at the same index. The video and share actions use
 * listeners supplied by the caller, and the video row is enabled only while setMediationAdLoaded
 * reports an ad ready. The ad-removal and share rows are hidden once those are done.
 */
package com.dralavia.guessthepicture_arm.billing;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralavia.guessthepicture_arm.GeneralUtil;
import com.dralavia.guessthepicture_arm.R;
import com.dralavia.guessthepicture_arm.logic.Constants;

public class BuyCoinsDialog extends DialogFragment implements View.OnClickListener, BillingCallbacks {

    /**
     * Row containers: indexes 0–5 match BillingManager.inAppPurchasesIds, 6 is the video row and 7
     * the share row. itemsIds and buttonsIds follow the same order, so one index picks a row, its
     * item and its button.
     */
    private static final int[] layoutIds = new int[]{
            R.id.coins200,
            R.id.coins500,
            R.id.coins1000,
            R.id.coins2000,
            R.id.coins5000,
            R.id.removeAds,

            R.id.watchVideoLayout,
            R.id.fbShareLayout
    };

    private static final int[] itemsIds = new int[]{
            R.id.item1,
            R.id.item2,
            R.id.item3,
            R.id.item4,
            R.id.item5,
            R.id.item6,

            R.id.item7,
            R.id.item8
    };

    private static final int[] buttonsIds = new int[]{
            R.id.button099,
            R.id.button199,
            R.id.button299,
            R.id.button399,
            R.id.button699,
            R.id.buttonForRemoveAds,
            R.id.watchVideoButton,
            R.id.fbShareButton
    };

    private BillingManager billingManager;
    private Dialog mDialog;
    private View.OnClickListener mFbShareListener;
    public View.OnClickListener mWatchListener;
    /**
     * Whether a rewarded video is ready. adjust() reads it and setMediationAdLoaded updates it.
     */
    private boolean mMediationAdLoaded = false;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialog.setContentView(R.layout.buy_coins_dialog);
        // The Activity constructor does not report the connection result back to this dialog, so
        // onConnected is called directly to show all rows right away.
        billingManager = new BillingManager(getActivity());
        onConnected();
        return mDialog;
    }

    /**
     * Sizes the dialog and rows from the screen and attaches all click handlers. It runs from
     * onResume, so the listeners and the ad-ready state are read at that moment; listeners set
     * later take effect only on the next resume.
     */
    private void adjust() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        GeneralUtil.initScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The dialog width is 80% of the screen with a 0.72 aspect ratio: a 1000 px wide screen
        // gives 800 x 1111.
        int dialogW = (int) (GeneralUtil.screenW() * 0.8f);
        int dialogH = (int) (dialogW / 0.72f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDialog.findViewById(R.id.mainLayout).getLayoutParams();
        layoutParams.width = dialogW;
        int itemWidth;
        boolean sharedFb = getActivity().getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE).getBoolean("com.dralavia.guessthepicturearmenian.APP_FB_SHARED", false);
        // Counts rows hidden because sharing or ad removal is already done. Each hidden row makes
        // the remaining rows wider.
        int hiddenItemsCount = 0;
        if (sharedFb) {
            hiddenItemsCount++;
            mDialog.findViewById(R.id.fbShareLayout).setVisibility(View.GONE);
        }
        if (!Constants.IS_NEED_TO_SHOW_ADS) {
            hiddenItemsCount++;
            mDialog.findViewById(R.id.removeAds).setVisibility(View.GONE);
        }
        // With an 800 px dialog, no hidden rows gives 579 px rows and one hidden gives 625 px. Two
        // hidden gives 695 px rows and a dialog height of 1000 instead of 1111.
        switch (hiddenItemsCount) {
            case 1:
                itemWidth = (int) (dialogW / 1.28f);
                break;
            case 2:
                itemWidth = (int) (dialogW / 1.15f);
                dialogH = (int) (dialogW / 0.8f);
                break;
            case 3:
                itemWidth = (int) (dialogW / 1.15f);
                dialogH = (int) (dialogW / 0.86f);
                break;
            default:
                itemWidth = (int) (dialogW / 1.38f);
        }
        layoutParams.height = dialogH;
        // Row height keeps a 5.4 ratio, so 579 / 5.4 = 107 px. The margins scale from the dialog
        // height and row width in the same way.
        int itemHeight = (int) (itemWidth / 5.4f);
        // The loop gives every row itemTopMargin, and afterwards only the first row gets this
        // larger margin, e.g. 1111 / 7.78 = 142 px.
        int firstItemTopMargin = (int) (dialogH / 7.78f);
        int itemTopMargin = (int) (dialogH / 93.4f);
        int itemRightMargin = (int) (itemWidth / 8.83f);
        for (int i : itemsIds) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mDialog.findViewById(i).getLayoutParams();
            layoutParams1.rightMargin = itemRightMargin;
        }
        // Every button gets the same margin on all four sides: half of
        // GeneralUtil.relativeValue(1f).
        int buttonMargin = GeneralUtil.relativeValue(1f) / 2;
        for (int i : buttonsIds) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mDialog.findViewById(i).getLayoutParams();
            layoutParams1.bottomMargin = buttonMargin;
            layoutParams1.topMargin = buttonMargin;
            layoutParams1.leftMargin = buttonMargin;
            layoutParams1.rightMargin = buttonMargin;
        }
        // Each row and its button share one handler. The index is copied into a final local so the
        // anonymous listeners can capture it.
        for (int j = 0; j < layoutIds.length; j++) {
            mDialog.findViewById(layoutIds[j]).getLayoutParams().width = itemWidth;
            mDialog.findViewById(layoutIds[j]).getLayoutParams().height = itemHeight;
            final int i = j;
            ((RelativeLayout.LayoutParams) mDialog.findViewById(layoutIds[j]).getLayoutParams()).topMargin = itemTopMargin;
            // The last two rows use the caller's listeners. If one was never set, null is
            // installed and that row does nothing when clicked.
            if (j == layoutIds.length - 2) {
                mDialog.findViewById(layoutIds[j]).setOnClickListener(mWatchListener);
                mDialog.findViewById(buttonsIds[j]).setOnClickListener(mWatchListener);
            } else if (j == layoutIds.length - 1) {
                mDialog.findViewById(layoutIds[j]).setOnClickListener(mFbShareListener);
                mDialog.findViewById(buttonsIds[j]).setOnClickListener(mFbShareListener);
            } else {
                mDialog.findViewById(layoutIds[j]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        billingManager.purchase(BillingManager.inAppPurchasesIds[i]);
                    }
                });
                mDialog.findViewById(buttonsIds[j]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        billingManager.purchase(BillingManager.inAppPurchasesIds[i]);
                    }
                });
            }
        }
        ((RelativeLayout.LayoutParams) mDialog.findViewById(layoutIds[0]).getLayoutParams()).topMargin = firstItemTopMargin;
        // When no ad is loaded, the video row is disabled and shows the pressed image as its
        // greyed look. setMediationAdLoaded applies the same rule when the state changes.
        mDialog.findViewById(R.id.watchVideoButton).setEnabled(mMediationAdLoaded);
        mDialog.findViewById(R.id.watchVideoLayout).setEnabled(mMediationAdLoaded);
        if (!mMediationAdLoaded) {
            mDialog.findViewById(R.id.watchVideoButton).setBackgroundResource(R.drawable.free_pressed);
        } else {
            mDialog.findViewById(R.id.watchVideoButton).setBackgroundResource(R.drawable.buy_free_button);
        }
        mDialog.findViewById(R.id.closeButton).setBackgroundResource(R.drawable.close_button);
        Button closeButton = mDialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) mDialog.dismiss();
            }
        });
        // The close button is square and sized from the dialog height: 1111 / 8.07 = 137 px.
        closeButton.getLayoutParams().height = closeButton.getLayoutParams().width = (int) (dialogH / 8.07f);
    }


    @Override
    public void onResume() {
        // onConnected made every row visible at creation, so on each resume the finished rows are
        // hidden again. adjust() then repeats the hiding and recomputes all sizes.
        super.onResume();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        GeneralUtil.initScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        if (getActivity().getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE).getBoolean("com.dralavia.guessthepicturearmenian.APP_FB_SHARED", false)) {
            mDialog.findViewById(R.id.fbShareLayout).setVisibility(View.GONE);
        }
        if (!Constants.IS_NEED_TO_SHOW_ADS) {
            mDialog.findViewById(R.id.removeAds).setVisibility(View.GONE);
        }
        adjust();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Makes every row visible, including rows that onResume hides again afterwards.
     */
    @Override
    public void onConnected() {
        for (int i : layoutIds) {
            mDialog.findViewById(i).setVisibility(View.VISIBLE);
        }
    }

    public void setWatchListener(View.OnClickListener mWatchListener) {
        this.mWatchListener = mWatchListener;
    }

    public void setFbShareListener(View.OnClickListener mFbShareListener) {
        this.mFbShareListener = mFbShareListener;
    }

    /**
     * Stores the ad-ready state and applies it at once if the dialog view exists. Otherwise
     * adjust() applies it when the dialog resumes.
     */
    public void setMediationAdLoaded(boolean mediationAdLoaded) {
        mMediationAdLoaded = mediationAdLoaded;
        if (mDialog != null && mDialog.findViewById(R.id.watchVideoButton) != null) {
            mDialog.findViewById(R.id.watchVideoButton).setEnabled(mMediationAdLoaded);
            mDialog.findViewById(R.id.watchVideoLayout).setEnabled(mMediationAdLoaded);
            System.out.println("mMediationAdLoaded = " + mMediationAdLoaded);
            if (!mMediationAdLoaded) {
                mDialog.findViewById(R.id.watchVideoButton).setBackgroundResource(R.drawable.free_pressed);
            } else {
                mDialog.findViewById(R.id.watchVideoButton).setBackgroundResource(R.drawable.buy_free_button);
            }
        }


    }
}
