/*
 * Sets the picked hour and minute on a shared Calendar and sends the page a JSON object with the
 * time and the resulting epoch timestamp through the JsonCallback. The calendar's date is left as
 * it was, so the timestamp falls on whatever day the calendar already held.
 */
package app.webview;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.JsonCallback;

/**
 * Reports a time-only pick to the page, typed TIME_PICKER.
 */
public final class TimeSetCallback implements TimePickerDialog.OnTimeSetListener {
    public final JsonCallback callback;
    public final Calendar calendar;

    public TimeSetCallback(Calendar calendar, JsonCallback callback) {
        this.calendar = calendar;
        this.callback = callback;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        JSONObject json = new JSONObject();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        try {
            json.put("success", true);
            json.put("type", "TIME_PICKER");
            // Hour and minute are sent unpadded, so 7:05 becomes "7:5".
            json.put("time", hour + ":" + minute);
            // Seconds and milliseconds are whatever the calendar already held, since only hour and
            // minute are set here.
            json.put("timestamp", String.valueOf(calendar.getTimeInMillis()));
            this.callback.invoke(json);
        } catch (JSONException e) {
            // A JSONException escapes unchanged as an unchecked throw, since onTimeSet cannot
            // declare it.
            throw rethrow(e);
        }
    }

    // Rethrows the checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
