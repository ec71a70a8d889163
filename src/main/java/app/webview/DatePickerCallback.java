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
            Calendar calendar2 = this.calendar;
            // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH.
            calendar2.set(1, year);
            calendar2.set(2, month);
            calendar2.set(5, dayOfMonth);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("success", true);
            jSONObject.put("type", "DATE_TIME_PICKER");
            // The picker's month is zero-based; the page gets the calendar month, so a March 5
            // pick in 2024 gives "2024-3-5".
            jSONObject.put("date", year + "-" + (month + 1) + "-" + dayOfMonth);
            // Epoch milliseconds sent as a string; the time of day is kept from the calendar's
            // earlier state.
            jSONObject.put("timestamp", String.valueOf(calendar2.getTimeInMillis()));
            this.callback.invoke(jSONObject);
        } catch (Throwable thrown) {
            // JSON exceptions pass through unchanged without being wrapped.
            throw rethrow(thrown);
        }
    }

    public DatePickerCallback(Calendar calendar2, JsonCallback jsonCallback) {
        this.calendar = calendar2;
        this.callback = jsonCallback;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
