/*
 * A single Robolectric test follows the daily reward end to end. Starting GamePlayActivity
 * schedules an alarm, and replaying that alarm's broadcast posts the notification. Opening the
 * menu with the notification's tap intent pays 40 coins and shows the reward dialog. A second menu
 * opened from the same intent pays nothing and shows no dialog.
 */
package com.dralavia.guessthepicture_arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dralavia.guessthepicture_arm.dialogs.InstallRewardsDialog;
import com.dralavia.guessthepicture_arm.logic.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DailyRewardTest {

    @Test
    public void reminderNotificationPaysFortyCoinsOncePerDay() {
        Context app = RuntimeEnvironment.getApplication();
        // Setting up the game screen is what schedules the reminder alarm.
        Robolectric.buildActivity(GamePlayActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
        // The alarm must fall two calendar days ahead, at hour 19.
        assertEquals(inTwoDays.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));

        // Replays the alarm's own saved intent, which reaches NotificationReceiver.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This id has to match the receiver's Constants.NOTIFICATION_ID, or the lookup finds
        // nothing.
        Notification notification = shadowOf(manager).getNotification(1000111);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        // The balance is read through Wallet before and after, so the check holds whatever the
        // starting coins are.
        int before = new Wallet(app).getDecodedCoins();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, new Intent(tap)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 40, new Wallet(app).getDecodedCoins());
        InstallRewardsDialog dialog = (InstallRewardsDialog) menu.getFragmentManager().findFragmentByTag("Bonus Coins");
        String text = ((TextView) dialog.getDialog().findViewById(R.id.rewardText)).getText().toString();
        // The dialog text is built as the youhavegot string, then the amount, then the coins
        // string, separated by spaces.
        assertEquals(menu.getString(R.string.youhavegot) + " 40 " + menu.getString(R.string.coins), text);

        // The same tap intent again: the balance stays put and no Bonus Coins dialog appears.
        menu = Robolectric.buildActivity(MainMenuActivity.class, new Intent(tap)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 40, new Wallet(app).getDecodedCoins());
        assertNull(menu.getFragmentManager().findFragmentByTag("Bonus Coins"));
    }
}
