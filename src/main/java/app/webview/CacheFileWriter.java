/*
 * Writes a byte array to a named file in the activity's cache directory, run as a two-argument
 * suspend lambda. It returns the File on success, or null if writing fails. create copies the
 * activity, name and bytes into a new instance for each continuation, and invoke runs that
 * instance's body at once, without suspending.
 */
package app.webview;

import com.evrodex.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CacheFileWriter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final byte[] bytes;
    public final String fileName;

    public CacheFileWriter(MainActivity activity, String fileName, byte[] bytes, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.fileName = fileName;
        this.bytes = bytes;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CacheFileWriter(this.activity, this.fileName, this.bytes, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((CacheFileWriter) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        try {
            // FileOutputStream is opened without append, so an existing cache file of the same
            // name is truncated and replaced, not extended.
            File file = new File(this.activity.getCacheDir(), this.fileName);
            // The stream is closed also when write throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(this.bytes);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
