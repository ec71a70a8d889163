package app.webview;

import java.net.URL;
import java.net.URLConnection;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class UrlConnectionOpener extends SuspendLambda implements Function2<Object, Object, Object> {

    public final URL url;
    public final String cookie;
    public final String userAgent;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UrlConnectionOpener(this.url, this.cookie, this.userAgent, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs it at once with the
        // unit value.
        return ((UrlConnectionOpener) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Processes the resumed result before any work is done.
            ResultKt.throwOnFailure(obj);

            URLConnection openConnection = this.url.openConnection();
            String str = this.cookie;
            // Null or blank values are skipped so no empty header is sent.
            if (str != null && !StringsKt.isBlank(str)) {
                openConnection.setRequestProperty("Cookie", this.cookie);
            }
            String str2 = this.userAgent;
            if (str2 != null && !StringsKt.isBlank(str2)) {
                openConnection.setRequestProperty("User-Agent", this.userAgent);
            }
            // Returns the stream after connecting; I/O failures surface from here.
            return openConnection.getInputStream();
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException pass through unchanged without being wrapped.
            throw rethrow(thrown);
        }
    }

    public UrlConnectionOpener(URL url, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.cookie = str;
        this.userAgent = str2;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
