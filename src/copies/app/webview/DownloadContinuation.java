/*
 * Holds the state of a suspending FileDownloader.download call. On resume it stores the value it
 * was given, sets the sign bit of state, and calls download again with null and false arguments
 * and with itself as the continuation.
 */
package app.webview;

import app.download.FileDownloader;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DownloadContinuation extends ContinuationImpl {
    public final FileDownloader holder;
    public Object result;
    public int state;

    public DownloadContinuation(FileDownloader holder, ContinuationImpl continuation) {
        super(continuation);
        this.holder = holder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.holder.download(null, null, false, null, this);
    }
}
