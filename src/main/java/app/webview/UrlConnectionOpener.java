/*
 * Suspend lambda that opens a connection to a URL and returns its response stream. Cookie and
 * User-Agent headers are added only when their strings are non-null and not blank. create copies
 * all three values into a fresh instance, and invoke runs it at once. The caller owns the returned
 * stream and must close it.
 */
package app.webview;

import java.net.URL;
import java.net.URLConnection;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class UrlConnectionOpener extends SuspendLambda implements Function2<Object, Object, Object> {

    public final URL url;
    public final String cookie;
    public final String userAgent;

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UrlConnectionOpener(this.url, this.cookie, this.userAgent, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((UrlConnectionOpener) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        try {
            ResultKt.throwOnFailure(value);

            URLConnection connection = this.url.openConnection();
            // isBlank treats whitespace-only as missing, so a cookie of "  " sends no Cookie
            // header.
            if (this.cookie != null && !StringsKt.isBlank(this.cookie)) {
                connection.setRequestProperty("Cookie", this.cookie);
            }
            // Headers must be set before getInputStream, because the request properties cannot
            // change once connected.
            if (this.userAgent != null && !StringsKt.isBlank(this.userAgent)) {
                connection.setRequestProperty("User-Agent", this.userAgent);
            }
            // Connects and performs the request here. Network or HTTP errors surface as
            // IOException.
            return connection.getInputStream();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public UrlConnectionOpener(URL url, String cookie, String userAgent, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.cookie = cookie;
        this.userAgent = userAgent;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
