/*
 * Tells the user that a download finished, in two steps chosen by mode. Mode 0 builds a mode 1
 * copy of itself and posts it to the main thread's looper, and that copy shows the toast half a
 * second later. Because the post goes through the main looper, the toast appears on the UI thread
 * whichever thread ran the first step.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evrodex.MainActivity;

import app.download.FileDownloader;

public final class DownloadSuccessTask implements Runnable {
    // 0 schedules the toast after a delay, any other value shows it
    public final int mode;
    public final FileDownloader holder;

    public DownloadSuccessTask(FileDownloader holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    private void postToastDelayed() {
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        handler.postDelayed(new DownloadSuccessTask(holder, 1), 500L);
    }

    private void showToast() {
        MainActivity activity = holder.getActivity();
        Toast.makeText(activity.getApplicationContext(), "File downloaded successfully in Downloads folder", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                postToastDelayed();
                return;
            default:
                showToast();
                return;
        }
    }
}
