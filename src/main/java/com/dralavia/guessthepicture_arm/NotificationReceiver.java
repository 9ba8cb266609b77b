/*
 * On each alarm broadcast, builds a menu intent flagged with IS_FROM_NOTIFICATION and wraps it in
 * a PendingIntent. It then posts one notification under Constants.NOTIFICATION_ID. On API 26 and
 * above it first registers the channel that such notifications require.
 */
package com.dralavia.guessthepicture_arm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dralavia.guessthepicture_arm.logic.Constants;

/**
 * Receives the reminder alarm that the game screen schedules and posts the daily-reward
 * notification. Its tap opens the menu, which pays the reward.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_reward";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent menuIntent = new Intent(context, MainMenuActivity.class);
        menuIntent.putExtra(Constants.IS_FROM_NOTIFICATION, true);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP brings an
        // existing menu forward instead of stacking another one.
        menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated alarms reuse one PendingIntent
        // and refresh its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, menuIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel with an id that already exists adds no second channel, so doing
            // it on every broadcast is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Auto-cancel removes the notification once it is tapped.
        builder.setSmallIcon(R.drawable.coin3)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The fixed id makes a new reminder replace one still showing instead of adding a second.
        notificationManager.notify(Constants.NOTIFICATION_ID, builder.build());
    }
}
