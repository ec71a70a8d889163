/*
 * Opens a downloaded file in another app after a delay, in two steps chosen by mode. Mode 0 posts
 * a mode 1 copy to the main looper. Five seconds later that copy gets the file from
 * FileDownloader, wraps it in a content URI and starts a view intent with the given MIME type.
 */
package app.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.evrodex.MainActivity;

import java.io.File;

import app.download.FileDownloader;

public final class FileOpenTask implements Runnable {
    // 0 schedules the open after a delay, any other value opens the file
    public final int mode;
    public final FileDownloader holder;
    public final String fileName;
    public final String mimeType;

    public FileOpenTask(FileDownloader holder, String fileName, String mimeType, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    private void scheduleOpen() {
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        handler.postDelayed(new FileOpenTask(holder, fileName, mimeType, 1), 5000L);
    }

    private void openFile() {
        File file = holder.getDownloadedFile(fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the viewer start in its own task, and CLEAR_TOP clears any activities
        // above it there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity activity = holder.getActivity();
        // The authority is the package name plus ".provider", so it must match a FileProvider
        // declared under that name whose paths cover the file; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        intent.setDataAndType(uri, mimeType);
        // Granting read permission on the URI lets the receiving app open the content URI without
        // any storage access of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                scheduleOpen();
                return;
            default:
                openFile();
                return;
        }
    }
}
