package app.webview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.evrodex.MainActivity;

import app.callbacks.JsonCallback;

import java.util.Calendar;

/**
 * Fills the date into the shared calendar, then asks for the time with a second dialog.
 */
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
        Calendar calendar = this.calendar;
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; month stays zero-based, as
        // DatePicker gives it.
        calendar.set(1, year);
        calendar.set(2, month);
        calendar.set(5, day);
        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, so the time dialog opens at the calendar's
        // current time.
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        new TimePickerDialog(this.activityHolder, 2131951921, new DateTimeSetCallback(calendar, this.callback, year, month, day), hour, minute, false).show();
    }
}
