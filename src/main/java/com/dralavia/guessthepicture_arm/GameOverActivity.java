/*
 * Shows the game-over layout and, when the intent carries a bonus pack name, appends it in
 * brackets to the title. Its OK button returns to the main menu.
 */
package com.dralavia.guessthepicture_arm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown once every level, or every level of a bonus pack, is done. Leads back to the menu.
 */
public class GameOverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        String bonusCategory = getIntent().getStringExtra("com.dralavia.picturetiles.bonus_category_name");
        // Without the extra, the title keeps its layout text.
        if (bonusCategory != null) {
            ((TextView) findViewById(R.id.titleText)).setText(getString(R.string.game_over_title) + " (" + bonusCategory + ")");
        }

        findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameOverActivity.this, MainMenuActivity.class);
                // The menu reads this extra to know it was reopened rather than freshly launched.
                intent.putExtra(MainMenuActivity.IS_ACTIVITY_RESTARTED, true);
                // CLEAR_TOP reuses a menu already in the back stack and drops every activity above
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish removes this screen, so pressing back from the menu does not land here
                // again.
                finish();
            }
        });
    }
}
