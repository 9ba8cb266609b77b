/*
 * Builds a dialog that shows eight bonus picture packs as tappable tiles and starts a game for an
 * opened pack. onCreateDialog inflates the layout and wires the close and cancel buttons. It then
 * runs fillInMap, attaches this fragment as the listener for every map key, and calls
 * updatePictures and adjust, in that order. fillInMap reads each pack's saved state and records it
 * with its three drawables, keyed by the tile's view ID. onClick looks up the tapped tile in that
 * same map and, for an OPENED pack that still has levels left, launches GamePlayActivity with the
 * pack's category.
 */
package com.dralavia.guessthepicture_arm.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dralavia.guessthepicture_arm.GamePlayActivity;
import com.dralavia.guessthepicture_arm.GeneralUtil;
import com.dralavia.guessthepicture_arm.R;
import com.dralavia.guessthepicture_arm.logic.BonusCategory;
import com.dralavia.guessthepicture_arm.logic.PackageState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PackChoiceDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateDialog before fillInMap, updatePictures and adjust run, because all three
     * look up child views through it.
     */
    private View dialogView;
    /**
     * Keys are the view IDs of the pack tiles and values hold each tile's state and pictures;
     * onClick finds a pack from v.getId(), so a tile only responds if its ID was put here.
     */
    private Map<Integer, PackageData> mPackMap = new HashMap<>();

    private Gson mGson;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.package_dialog_layout, null);

        Dialog dialog = new Dialog(getActivity());
        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only what the inflated layout itself draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogView);

        // The cancel button and the close button both just dismiss the dialog without starting
        // anything.
        dialogView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackChoiceDialog.this.dismiss();
            }
        });

        dialogView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackChoiceDialog.this.dismiss();
            }
        });

        // Must run before the listener loop below, since listeners are attached only to IDs
        // already in mPackMap.
        fillInMap();

        // Every pack tile shares this fragment's onClick, which tells the tiles apart by view ID.
        for (Integer id : mPackMap.keySet()) dialogView.findViewById(id).setOnClickListener(this);
        updatePictures();
        adjust();
        return dialog;
    }

    /**
     * Repeats the same four steps for each of the eight categories: read the saved state under the
     * category string, default to OPENED when nothing is stored, pick the three drawables, and
     * store them under the tile's view ID. The same preferences file is read in onClick and in
     * WatchVideoDialog.
     */
    private void fillInMap() {
        SharedPreferences sp = getActivity().getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE);
        // flags
        String stateName = sp.getString(BonusCategory.FLAGS.getCategory(), PackageState.OPENED.name());
        // valueOf throws IllegalArgumentException if the stored text is not exactly the name of a
        // PackageState constant.
        PackageState state = PackageState.valueOf(stateName);
        int openedId = R.drawable.flags_pack;
        int closedId = R.drawable.flags_pack_locked;
        int completedId = R.drawable.flags_pack_completed;
        // The category string is kept with the data so onClick can build the level-number key and
        // the intent extra from it.
        mPackMap.put(R.id.flagsPackage, new PackageData(state, openedId, closedId, completedId, BonusCategory.FLAGS.getCategory()));
        //sports
        stateName = sp.getString(BonusCategory.SPORTS.getCategory(), PackageState.OPENED.name());
        state = PackageState.valueOf(stateName);
        openedId = R.drawable.sports_pack;
        closedId = R.drawable.sports_pack_locked;
        completedId = R.drawable.sports_pack_completed;
        mPackMap.put(R.id.sportsPackage, new PackageData(state, openedId, closedId, completedId, BonusCategory.SPORTS.getCategory()));
        //cities
        stateName = sp.getString(BonusCategory.CITIES.getCategory(), PackageState.OPENED.name());
        state = PackageState.valueOf(stateName);
        openedId = R.drawable.cities_pack;
        closedId = R.drawable.cities_pack_locked;
        completedId = R.drawable.cities_pack_completed;
        mPackMap.put(R.id.citiesPackage, new PackageData(state, openedId, closedId, completedId, BonusCategory.CITIES.getCategory()));
        //animals
        stateName = sp.getString(BonusCategory.ANIMALS.getCategory(), PackageState.OPENED.name());
        state = PackageState.valueOf(stateName);
        openedId = R.drawable.animals_pack;
        closedId = R.drawable.animals_pack_locked;
        completedId = R.drawable.animals_pack_completed;
        mPackMap.put(R.id.animalsPackage, new PackageData(state, openedId, closedId, completedId, BonusCategory.ANIMALS.getCategory()));
        //professions
        stateName = sp.getString(BonusCategory.PROFESSIONS.getCategory(), PackageState.OPENED.name());
        state = PackageState.valueOf(stateName);
        openedId = R.drawable.professions_pack;
        closedId = R.drawable.professions_pack_locked;
        completedId = R.drawable.professions_pack_completed;
        mPackMap.put(R.id.professionsPackage, new PackageData(state, openedId, closedId, completedId, BonusCategory.PROFESSIONS.getCategory()));
        //retro
        stateName = sp.getString(BonusCategory.RETRO.getCategory(), PackageState.OPENED.name());
        state = PackageState.valueOf(stateName);
        openedId = R.drawable.retro_pack;
        closedId = R.drawable.retro_pack_locked;
        completedId = R.drawable.retro_pack_completed;
        mPackMap.put(R.id.retroPackage, new PackageData(state, openedId, closedId, completedId, BonusCategory.RETRO.getCategory()));
        //cartoons1
        stateName = sp.getString(BonusCategory.CARTOONS_1.getCategory(), PackageState.OPENED.name());
        state = PackageState.valueOf(stateName);
        openedId = R.drawable.cartoons1_pack;
        closedId = R.drawable.cartoons1_pack_locked;
        completedId = R.drawable.cartoons1_pack_completed;
        mPackMap.put(R.id.cartoons1Package, new PackageData(state, openedId, closedId, completedId, BonusCategory.CARTOONS_1.getCategory()));
        //cartoons2
        stateName = sp.getString(BonusCategory.CARTOONS_2.getCategory(), PackageState.OPENED.name());
        state = PackageState.valueOf(stateName);
        openedId = R.drawable.cartoons2_pack;
        closedId = R.drawable.cartoons2_pack_locked;
        completedId = R.drawable.cartoons2_pack_completed;
        mPackMap.put(R.id.cartoons2Package, new PackageData(state, openedId, closedId, completedId, BonusCategory.CARTOONS_2.getCategory()));
    }

    /**
     * Holds a pack's saved state and one drawable ID per state, so updatePictures can choose the
     * picture from the state alone.
     */
    private static class PackageData {
        private PackageState mState;
        private int mOpenedId;
        private int mClosedId;
        private int mCompletedId;
        private String mCategory;


        private PackageData(PackageState state, int openedId, int closedId, int completedId, String category) {
            mState = state;
            mOpenedId = openedId;
            mClosedId = closedId;
            mCompletedId = completedId;
            mCategory = category;
        }
    }

    /**
     * Sets each tile's background to the drawable that matches its state; for example, a CLOSED
     * flags pack shows flags_pack_locked.
     */
    private void updatePictures() {
        for (Map.Entry<Integer, PackageData> entry : mPackMap.entrySet()) {
            int id = entry.getKey();
            PackageData data = entry.getValue();
            View v = dialogView.findViewById(id);
            // If the state matches none of the three cases, the value stays 0, and
            // setBackgroundResource(0) removes the background.
            int pictureId = 0;
            switch (data.mState) {
                case OPENED: pictureId = data.mOpenedId; break;
                case CLOSED: pictureId = data.mClosedId; break;
                case COMPLETED: pictureId = data.mCompletedId; break;
            }
            v.setBackgroundResource(pictureId);
        }
    }

    /**
     * Overwrites the layout params of the existing views in place with sizes from the GeneralUtil
     * helpers. This runs inside onCreateDialog before the dialog is shown, so the first layout
     * pass already uses these sizes.
     */
    private void adjust() {
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams)dialogView.findViewById(R.id.topLayout).getLayoutParams();
        topLayoutParams.height = GeneralUtil.relativeH(80);
        LinearLayout.LayoutParams centerLayoutParams = (LinearLayout.LayoutParams)dialogView.findViewById(R.id.centerLayout).getLayoutParams();
        centerLayoutParams.height = GeneralUtil.relativeH(480);
        RelativeLayout.LayoutParams closeLayoutParams = (RelativeLayout.LayoutParams)dialogView.findViewById(R.id.closeButton).getLayoutParams();
        // Width and height get the same value, so the close button is square.
        closeLayoutParams.width = closeLayoutParams.height = GeneralUtil.relativeValue(50);
        ArrayList<LinearLayout.LayoutParams> rows = new ArrayList<>();
        rows.add((LinearLayout.LayoutParams)dialogView.findViewById(R.id.row1).getLayoutParams());
        rows.add((LinearLayout.LayoutParams)dialogView.findViewById(R.id.row2).getLayoutParams());
        rows.add((LinearLayout.LayoutParams)dialogView.findViewById(R.id.row3).getLayoutParams());
        rows.add((LinearLayout.LayoutParams)dialogView.findViewById(R.id.row4).getLayoutParams());
        // All four rows share one height and one top margin.
        int rowsHeight = GeneralUtil.relativeH(160);
        int rowsTopMargin = GeneralUtil.relativeH(7);
        for (LinearLayout.LayoutParams row : rows) {
            row.height = rowsHeight;
            row.topMargin = rowsTopMargin;
        }
        ArrayList<RelativeLayout.LayoutParams> layoutParams = new ArrayList<>();
        layoutParams.add((RelativeLayout.LayoutParams)dialogView.findViewById(R.id.flagsPackage).getLayoutParams());
        layoutParams.add((RelativeLayout.LayoutParams)dialogView.findViewById(R.id.animalsPackage).getLayoutParams());
        layoutParams.add((RelativeLayout.LayoutParams)dialogView.findViewById(R.id.citiesPackage).getLayoutParams());
        layoutParams.add((RelativeLayout.LayoutParams)dialogView.findViewById(R.id.sportsPackage).getLayoutParams());
        layoutParams.add((RelativeLayout.LayoutParams)dialogView.findViewById(R.id.retroPackage).getLayoutParams());
        layoutParams.add((RelativeLayout.LayoutParams)dialogView.findViewById(R.id.professionsPackage).getLayoutParams());
        layoutParams.add((RelativeLayout.LayoutParams)dialogView.findViewById(R.id.cartoons1Package).getLayoutParams());
        layoutParams.add((RelativeLayout.LayoutParams)dialogView.findViewById(R.id.cartoons2Package).getLayoutParams());
        // Every pack tile is square, with the same side for all eight.
        int packagesSize = GeneralUtil.relativeValue(120);
        for (RelativeLayout.LayoutParams params : layoutParams) {
            params.height = packagesSize;
            params.width = packagesSize;
        }

        RelativeLayout.LayoutParams cancelLayoutParams = (RelativeLayout.LayoutParams)dialogView.findViewById(R.id.cancelLayout).getLayoutParams();
        cancelLayoutParams.height = GeneralUtil.relativeH(90);
        LinearLayout.LayoutParams cancelButtonParams = (LinearLayout.LayoutParams)dialogView.findViewById(R.id.cancelButton).getLayoutParams();
        cancelButtonParams.width = GeneralUtil.relativeW(120);
        cancelButtonParams.height = GeneralUtil.relativeH(80);
        LinearLayout.LayoutParams dialogLayoutParams = (LinearLayout.LayoutParams)dialogView.findViewById(R.id.dialogLayout).getLayoutParams();
        dialogLayoutParams.width = GeneralUtil.relativeW(450);
        // The dialog's height is the sum of its three stacked sections (top, center and cancel),
        // so it changes whenever any of those three heights changes.
        dialogLayoutParams.height = topLayoutParams.height + centerLayoutParams.height + cancelLayoutParams.height;

        ((TextView)dialogView.findViewById(R.id.titleText)).setTextSize(GeneralUtil.getTextSize(getActivity().getWindowManager(), 22));
        // The title text uses base size 22, while these eight pack labels share base size 18.
        ArrayList<TextView> tvs = new ArrayList<>();
        tvs.add((TextView)dialogView.findViewById(R.id.animalsText));
        tvs.add((TextView)dialogView.findViewById(R.id.sportsText));
        tvs.add((TextView)dialogView.findViewById(R.id.citiesText));
        tvs.add((TextView)dialogView.findViewById(R.id.flagsText));
        tvs.add((TextView)dialogView.findViewById(R.id.professionsText));
        tvs.add((TextView)dialogView.findViewById(R.id.retroText));
        tvs.add((TextView)dialogView.findViewById(R.id.cartoons1Text));
        tvs.add((TextView)dialogView.findViewById(R.id.cartoons2Text));
        float textSize = GeneralUtil.getTextSize(getActivity().getWindowManager(), 18);
        for (TextView tv : tvs) tv.setTextSize(textSize);
    }

    /**
     * A tap on a tile whose ID is not in mPackMap returns without doing anything.
     */
    @Override
    public void onClick(View v) {
        // get state
        int viewId = v.getId();
        PackageData data = mPackMap.get(viewId);
        System.out.println("PACK__ state = " + data);
        if (data == null) return;
        // The state is compared by name against each PackageState constant; only the OPENED branch
        // has any effect.
        String state = data.mState.name();
        System.out.println("PACK__ state = " + state);
        if (state.equals(PackageState.OPENED.name())) {
            SharedPreferences sp = getActivity().getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE);
            // The key is the level-number prefix followed by the category string, and it defaults
            // to 1 for a pack that has never been played.
            int currentLevelNumber = sp.getInt("com.dralavia.guessthepicturearmenian.level_number" + data.mCategory, 1);
            // A saved level above the category's level count means every level is done, so nothing
            // starts. For example, with 20 levels and a saved value of 21 the method returns.
            if(currentLevelNumber > BonusCategory.valueBy(data.mCategory).getLevelsCount())
                return;
            // Passes the category string as an extra for GamePlayActivity, then closes this dialog
            // once the activity has been started.
            Intent startGameIntent = new Intent(getActivity(), GamePlayActivity.class);
            startGameIntent.putExtra("com.dralavia.picturetiles.bonus_category_name", data.mCategory);
            getActivity().startActivity(startGameIntent);
            dismiss();
        } else if (state.equals(PackageState.CLOSED.name())) {
        } else if (state.equals(PackageState.COMPLETED.name())) {
        }
    }
}
