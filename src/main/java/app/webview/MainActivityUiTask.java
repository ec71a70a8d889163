/*
 * Runs one of two small UI actions on a MainActivity, picked by mode. Mode 0 shows text as a short
 * toast. Any other mode treats text as a color string and sets the window's navigation bar to that
 * color.
 */
package app.webview;

import android.graphics.Color;
import android.widget.Toast;

import com.evrodex.MainActivity;

public final class MainActivityUiTask implements Runnable {
    // 0 shows a toast, any other value sets the navigation bar color
    public final int mode;
    public final MainActivity activity;
    public final String text;

    public MainActivityUiTask(MainActivity activity, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    private void showToast() {
        // A null text falls back to the fixed wait message.
        Toast.makeText(activity, text == null ? "Please wait, downloading file to share.." : text, Toast.LENGTH_SHORT).show();
    }

    private void applyNavigationBarColor() {
        try {
            // Color.parseColor takes strings such as "#RRGGBB", "#AARRGGBB" or a color name. A
            // null or unknown string throws, and the exception is caught and printed, so the bar
            // keeps its current color.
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
