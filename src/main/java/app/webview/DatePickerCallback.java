/*
 * Date-picker listener that writes the chosen date into a shared Calendar and sends a JSON result
 * to a JsonCallback. The result holds success, type, the date as text and the calendar time in
 * milliseconds.
 */
package app.webview;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import org.json.JSONObject;

import app.callbacks.JsonCallback;

public final class DatePickerCallback implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar;
    public final JsonCallback callback;

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        try {
            // The Calendar is changed in place, so its time-of-day and time zone from before the
            // pick carry into the timestamp and stay for the next use.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            JSONObject json = new JSONObject();
            json.put("success", true);
            json.put("type", "DATE_TIME_PICKER");
            // The picker's month is zero-based; the page gets the calendar month, so a March 5
            // pick in 2024 gives "2024-3-5".
            json.put("date", year + "-" + (month + 1) + "-" + dayOfMonth);
            // The timestamp is sent as a decimal string, not a number.
            json.put("timestamp", String.valueOf(calendar.getTimeInMillis()));
            this.callback.invoke(json);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public DatePickerCallback(Calendar calendar, JsonCallback callback) {
        this.calendar = calendar;
        this.callback = callback;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
