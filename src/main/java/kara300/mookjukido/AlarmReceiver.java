/*
 * Handles alarm broadcasts of kind 1. Unless a play screen is on top of an app task, it loads the
 * aim from HistoryDb, posts a high-priority notification when the current day's column is at least
 * 0, and schedules the next alarm while days remain; with a play screen on top it only reschedules
 * through AlarmScheduler. The notification is built by hand on Notification.Builder, with setters
 * split by SDK level. onReceive stores the Context in a field that postNotification reads, so
 * postNotification depends on onReceive running first.
 */
package kara300.mookjukido;

import notification.NotificationApi20;
import notification.NotificationApi21;
import notification.NotificationApi23;
import notification.NotificationApi24;
import notification.NotificationApi26;
import notification.NotificationApi29;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.taltaro.ui.HistoryDb;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import model.AimRecord;

import alarm.AlarmScheduler;
import androidx.collection.ArraySet;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and read by postNotification; it is null until the first
     * broadcast arrives.
     */
    public Context context;

    /**
     * Posts with aimId as the notification id, so a repeat alarm for the same aim replaces the one
     * still showing; CLEAR_TOP with SINGLE_TOP reuses a MainAct already on top.
     */
    public final void postNotification(int aimId) {
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this.context, MainAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("_id", aimId);
        // The aim id as request code keeps one PendingIntent per aim. With FLAG_UPDATE_CURRENT a
        // repeat alarm for the same aim refreshes its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, aimId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        ArrayList<Object> persons = new ArrayList<>();
        ArrayList<Object> invisibleActions = new ArrayList<>();
        ArrayList<String> people = new ArrayList<>();
        // This Notification only feeds default field values into the builder below. FLAG_AUTO_CANCEL
        // becomes setAutoCancel(true).
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.icon = R.drawable.ic_notify;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Bundle compatExtras = new Bundle();
        int sdk = Build.VERSION.SDK_INT;
        Notification.Builder builder;
        // Channels are required from SDK 26, so the builder is made with the channel id there;
        // older levels use the constructor without one.
        if (sdk >= 26) {
            builder = NotificationApi26.createBuilder(this.context, "mookjukido_channel_id");
        } else {
            builder = new Notification.Builder(this.context);
        }
        // Apart from icon, time and auto-cancel, the copied values are a fresh Notification's
        // unset defaults; the fixed text and contentIntent carry the real content.
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView).setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults)
                .setContentTitle(null)
                .setContentText("9일기도 시작 시간입니다.").setContentInfo(null)
                .setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setNumber(0).setProgress(0, 0, false);
        NotificationApi23.setLargeIcon(builder, null);
        // PRIORITY_HIGH decides how urgently the alert shows only below SDK 26; from 26 on, the
        // channel's importance takes over.
        builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_HIGH);
        builder.setShowWhen(true);
        NotificationApi20.setLocalOnly(builder, false);
        NotificationApi20.setGroup(builder, null);
        NotificationApi20.setSortKey(builder, null);
        NotificationApi20.setGroupSummary(builder, false);
        NotificationApi21.setCategory(builder, null);
        NotificationApi21.setColor(builder, -8962463);
        // VISIBILITY_PRIVATE with no public version hides the content on a secure lock screen.
        NotificationApi21.setVisibility(builder, Notification.VISIBILITY_PRIVATE);
        NotificationApi21.setPublicVersion(builder, null);
        NotificationApi21.setSound(builder, notification.sound, notification.audioAttributes);
        if (sdk < 28) {
            // Older platforms take people as strings; merge them without duplicates.
            ArrayList<String> personUris = new ArrayList<>(persons.size());
            ArraySet<String> merged = new ArraySet<>(personUris.size() + people.size());
            merged.addAll(personUris);
            merged.addAll(people);
            people = new ArrayList<>(merged);
        }
        if (!people.isEmpty()) {
            for (String person : people) {
                NotificationApi21.addPerson(builder, person);
            }
        }
        Bundle builderExtras;
        // Car extension bundles are built only when invisible actions exist: carExtensions goes
        // into builderExtras for SDK 24 and up, and a separate copy goes into compatExtras for
        // older levels.
        if (invisibleActions.size() > 0) {
            builderExtras = new Bundle();
            Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle actionsBundle = new Bundle();
            carExtensions.putBundle("invisible_actions", actionsBundle);
            carExtensionsCopy.putBundle("invisible_actions", actionsBundle);
            builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
            compatExtras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        } else {
            builderExtras = null;
        }
        // On SDK 24 and up, setExtras gets builderExtras, which is null when there are no
        // invisible actions.
        if (sdk >= 24) {
            builder.setExtras(builderExtras);
            NotificationApi24.setRemoteInputHistory(builder, null);
        }
        if (sdk >= 26) {
            NotificationApi26.setBadgeIconType(builder, Notification.BADGE_ICON_NONE);
            NotificationApi26.setSettingsText(builder, null);
            NotificationApi26.setShortcutId(builder, null);
            NotificationApi26.setTimeoutAfter(builder, 0L);
            NotificationApi26.setGroupAlertBehavior(builder, Notification.GROUP_ALERT_ALL);
            // With a channel, sound, lights and vibration come from the channel.
            if (!TextUtils.isEmpty("mookjukido_channel_id")) {
                // The channel id literal is non-empty, so on SDK 26 and up this always runs and
                // clears the sound, defaults, lights and vibration set above.
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        if (sdk >= 29) {
            NotificationApi29.setAllowSystemGeneratedContextualActions(builder, true);
            NotificationApi29.setBubbleMetadata(builder, null);
        }
        // Below SDK 24 the compat bundle is applied last, after every other builder call.
        if (sdk < 24) {
            builder.setExtras(compatExtras);
        }
        Notification built = builder.build();
        notificationManager.notify(aimId, built);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Stored first because postNotification reads this field instead of taking a parameter.
        this.context = context;
        Bundle extras = intent.getExtras();
        // A broadcast without extras throws here, and the receiver fails before doing any work.
        Objects.requireNonNull(extras);
        // Only Kind 1 is handled; any other kind value makes the receiver return without action.
        if (extras.getInt("Kind") == 1) {
            boolean alarmOn = false;
            String topActivity = null;
            // getAppTasks lists this app's own tasks; the loop keeps the class of the last task
            // that has a top activity, so with several tasks the last one decides.
            for (ActivityManager.AppTask appTask : ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks()) {
                if (appTask.getTaskInfo().topActivity != null) {
                    topActivity = appTask.getTaskInfo().topActivity.getClassName();
                }
            }
            // While a play screen is on top, nothing is posted; the next alarm is still set.
            if (topActivity == null || !(topActivity.equals("kara300.mookjukido.KidoPlay9Act") || topActivity.equals("kara300.mookjukido.KidoPlay54Act") || topActivity.equals("kara300.mookjukido.KidoPlayEachAct") || topActivity.equals("kara300.mookjukido.KidoPlayFullAct"))) {
                int aimId = intent.getExtras().getInt("KeyId");
                AimRecord kaRecord = new AimRecord();
                HistoryDb historyDb = new HistoryDb(context);
                Cursor cursor = null;
                try {
                    historyDb.open();
                    cursor = historyDb.queryById(aimId);
                    // The result is not checked; if no row matches, the reads below throw, the
                    // empty catch absorbs it, and both resources are still closed after the try.
                    cursor.moveToFirst();
                    kaRecord.id = cursor.getInt(0);
                    kaRecord.setStartDate(new Date(cursor.getLong(HistoryDb.startDateColumnId)));
                    // An alarm-column value above 0 counts as on; 0 or a negative value leaves
                    // alarm false.
                    if (cursor.getInt(HistoryDb.acColumnId) > 0) {
                        alarmOn = true;
                    }
                    kaRecord.alarm = alarmOn;
                    kaRecord.alarmTime = cursor.getInt(HistoryDb.atColumnId);
                    kaRecord.kidoDays = cursor.getInt(HistoryDb.kdColumnId);
                    kaRecord.state = cursor.getInt(HistoryDb.stateColumnId);
                    // day is a 1-based index into HistoryDb.dayNumbers, so day 3 reads
                    // dayNumbers[2]; a day outside the array throws and is swallowed by the
                    // Exception catch.
                    int day = kaRecord.dayCount();
                    if (cursor.getInt(HistoryDb.dayNumbers[day - 1]) >= 0) {
                        postNotification(aimId);
                    }
                    // Scheduling depends only on the day count, not on whether a notification was
                    // posted; with kidoDays 54, day 54 still notifies but schedules nothing
                    // further.
                    if (day < kaRecord.kidoDays) {
                        kaRecord.scheduleNextAlarm(context);
                    }
                } catch (Exception e) {
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    historyDb.close();
                    throw th;
                }
                if (cursor != null) {
                    cursor.close();
                }
                historyDb.close();
            } else {
                // This path skips HistoryDb entirely and passes only the id to AlarmScheduler.
                AlarmScheduler.schedule(context, extras.getInt("KeyId"));
            }
        }
    }
}
