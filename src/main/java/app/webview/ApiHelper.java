/*
 * Static wrappers around Android platform calls for vibration, notifications, picture-in-picture
 * and receiver registration. The methods share no state. The notification builder methods and
 * createDefaultChannel all use the channel id "MYCHANNEL", so that channel must be registered
 * before those notifications can appear.
 */
package app.webview;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.VibrationEffect;

import com.evrodex.MainActivity;

public abstract class ApiHelper {

    /**
     * A 70 ms one-shot at amplitude 200 out of a maximum of 255; createLongVibration gives 110 ms
     * at full strength.
     */
    public static VibrationEffect createShortVibration() {
        return VibrationEffect.createOneShot(70L, 200);
    }

    public static Notification.Builder setChannelId(Notification.Builder builder) {
        return builder.setChannelId("MYCHANNEL");
    }

    public static Notification.Builder createNotificationBuilder(MainActivity context) {
        return new Notification.Builder(context, "MYCHANNEL");
    }

    /**
     * Low importance makes the channel silent, and its visible name is the literal "name".
     */
    public static NotificationChannel createDefaultChannel() {
        return new NotificationChannel("MYCHANNEL", "name", NotificationManager.IMPORTANCE_LOW);
    }

    public static void enterPictureInPicture(MainActivity context, PictureInPictureParams params) {
        context.enterPictureInPictureMode(params);
    }

    public static PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static VibrationEffect createLongVibration() {
        return VibrationEffect.createOneShot(110L, 255);
    }

    /**
     * A repeat index of -1 plays the pattern once. The timings and amplitudes arrays must be the
     * same length.
     */
    public static VibrationEffect createWaveform(long[] timings, int[] amplitudes) {
        return VibrationEffect.createWaveform(timings, amplitudes, -1);
    }

    /**
     * With RECEIVER_NOT_EXPORTED, broadcasts from other apps do not reach the receiver.
     */
    public static void registerReceiverCompat(MainActivity context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
