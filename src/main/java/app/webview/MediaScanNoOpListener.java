/*
 * A scan-completed listener for MediaScannerConnection that ignores the path and URI it is given.
 */
package app.webview;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanNoOpListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
