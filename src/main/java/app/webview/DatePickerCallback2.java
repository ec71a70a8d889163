/*
 * First step of a date-then-time pick. Once a date is chosen, it writes year, month and day into
 * the shared Calendar and opens a time dialog whose DateTimeSetCallback sets the time and reports
 * the result. The same Calendar object is handed on, so the time callback sees the date already
 * set.
 */
package app.webview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.evrodex.MainActivity;

import app.callbacks.JsonCallback;

import java.util.Calendar;

public final class DatePickerCallback2 implements DatePickerDialog.OnDateSetListener {
    public final JsonCallback callback;
    public final Calendar calendar;
    public final MainActivity activityHolder;

    public DatePickerCallback2(Calendar calendar, MainActivity activityHolder, JsonCallback callback) {
        this.calendar = calendar;
        this.activityHolder = activityHolder;
        this.callback = callback;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        // The month stays zero-based, as DatePicker gives it.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // The time dialog opens at the calendar's current time.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The int argument is the dialog's theme resource, and false asks for a 12-hour clock.
        // Year, month and day are also passed separately, because the next callback builds its
        // date string from them.
        new TimePickerDialog(this.activityHolder, 2131951921, new DateTimeSetCallback(calendar, this.callback, year, month, day), hour, minute, false).show();
    }
}
