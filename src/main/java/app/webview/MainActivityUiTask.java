package app.webview;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Toast;

import com.evrodex.MainActivity;

/**
 * Runs on the UI thread; one class serves two jobs chosen by mode, so a new job needs a new mode
 * value and branch.
 */
public final class MainActivityUiTask implements Runnable {
    // 0 shows a toast, any other value sets the navigation bar color
    public final int mode;
    public final MainActivity activity;
    public final String text;

    public MainActivityUiTask(MainActivity activity, String text, int i) {
        mode = i;
        this.activity = activity;
        this.text = text;
    }

    private void showToast() {
        // A null text falls back to the fixed wait message; duration 0 is the short toast length.
        Toast.makeText(activity, text == null ? "Please wait, downloading file to share.." : text, 0).show();
    }

    private void applyNavigationBarColor() {
        Activity activity = this.activity;
        try {
            // An unparsable color string throws, which is caught and logged so the bar keeps its
            // color.
            activity.getWindow().setNavigationBarColor(Color.parseColor(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                showToast();
                return;
            default:
                applyNavigationBarColor();
                return;
        }
    }
}
