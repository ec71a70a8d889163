/*
 * Static wrappers around Android platform calls: vibration effects, notification channels and
 * builders, text justification, bitmap color space, job constraints, picture-in-picture and
 * receiver registration. The methods share no state and each forwards its arguments to a single
 * platform call. createNotificationBuilder, setChannelId and createDefaultChannel all use the
 * channel id "MYCHANNEL", so that channel has to be registered with the NotificationManager before
 * notifications built here can appear.
 */
package app.webview;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.os.VibrationEffect;
import android.text.StaticLayout;

import com.evrodex.MainActivity;

public abstract class ApiHelper {

    /**
     * A one-shot pulse of 70 ms at amplitude 200 on the platform's 1 to 255 scale;
     * createLongVibration is longer and stronger.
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
     * High importance, unlike the low-importance default channel; getAvailabilityChannel looks up
     * the same id.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * The user-visible channel name is the literal "name", and low importance means its
     * notifications make no sound.
     */
    public static NotificationChannel createDefaultChannel() {
        return new NotificationChannel("MYCHANNEL", "name", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Returns null when no channel with this id has been registered yet.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * mode takes a StaticLayout justification constant, such as inter-word justification.
     */
    public static void setJustificationMode(StaticLayout.Builder builder, int mode) {
        builder.setJustificationMode(mode);
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace inPreferredColorSpace) {
        options.inPreferredColorSpace = inPreferredColorSpace;
    }

    /**
     * When z is true, the job waits until the battery is not low; setStorageNotLow applies the
     * same rule to free storage.
     */
    public static void setBatteryNotLow(JobInfo.Builder builder, boolean z) {
        builder.setRequiresBatteryNotLow(z);
    }

    public static void setStorageNotLow(JobInfo.Builder builder, boolean z) {
        builder.setRequiresStorageNotLow(z);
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
     * A repeat index of -1 plays the pattern once. timings and amplitudes must have the same
     * length, or the platform rejects them.
     */
    public static VibrationEffect createWaveform(long[] timings, int[] amplitudes) {
        return VibrationEffect.createWaveform(timings, amplitudes, -1);
    }

    /**
     * RECEIVER_NOT_EXPORTED makes the receiver ignore broadcasts sent by other apps.
     */
    public static void registerReceiverCompat(MainActivity context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
