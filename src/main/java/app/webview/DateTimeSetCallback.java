/*
 * Completes a date-and-time pick. It sets hour and minute on a Calendar whose date was already
 * set, then sends the page a JSON object typed DATE_TIME_PICKER with the date, time and epoch
 * timestamp through the JsonCallback. The date string comes from the stored year, month and day,
 * not from the calendar.
 */
package app.webview;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.JsonCallback;

public final class DateTimeSetCallback implements TimePickerDialog.OnTimeSetListener {
    public final JsonCallback callback;
    public final Calendar calendar;
    public final int day;
    public final int month;
    public final int year;

    public DateTimeSetCallback(Calendar calendar, JsonCallback callback, int year, int month, int day) {
        this.calendar = calendar;
        this.callback = callback;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        JSONObject json = new JSONObject();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date time = calendar.getTime();
        System.out.println(time);
        try {
            json.put("success", true);
            json.put("type", "DATE_TIME_PICKER");
            // The calendar month is sent, unpadded, so 5 March 2024 is sent as "2024-3-5".
            json.put("date", this.year + "-" + (this.month + 1) + "-" + this.day);
            // Hour and minute are unpadded as well, so 9:05 is sent as "9:5". The hour is always
            // 0–23, even though the dialog shows a 12-hour clock.
            json.put("time", hour + ":" + minute);
            // Seconds and milliseconds keep whatever the calendar already held, since only hour
            // and minute are set. The value goes out as a decimal string.
            json.put("timestamp", String.valueOf(calendar.getTimeInMillis()));
            this.callback.invoke(json);
        } catch (JSONException e) {
            // A JSONException leaves the listener unchanged as an unchecked throw, since onTimeSet
            // cannot declare it.
            throw rethrow(e);
        }
    }

    // Rethrows the checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
