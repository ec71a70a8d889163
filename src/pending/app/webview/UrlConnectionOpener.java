package app.webview;

import java.net.URL;
import java.net.URLConnection;

public final class UrlConnectionOpener extends Oa.i_2 implements Xa.e_2 {

    public final URL url;
    public final String cookie;
    public final String userAgent;

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        return new UrlConnectionOpener(this.url, this.cookie, this.userAgent, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs it at once with the
        // unit value.
        return ((UrlConnectionOpener) create((ib.w_2) obj, (Ma.c_2) obj2)).invokeSuspend(Ha.D_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
            // Processes the resumed result before any work is done.
            D5.a_2.K(obj);

            URLConnection openConnection = this.url.openConnection();
            String str = this.cookie;
            // Null or blank values are skipped so no empty header is sent.
            if (str != null && !fb.i_2.v0(str)) {
                openConnection.setRequestProperty("cookie", this.cookie);
            }
            String str2 = this.userAgent;
            if (str2 != null && !fb.i_2.v0(str2)) {
                // Sent under the literal header name "userAgent", not the standard "User-Agent".
                openConnection.setRequestProperty("userAgent", this.userAgent);
            }
            // Returns the stream after connecting; I/O failures surface from here.
            return openConnection.getInputStream();
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException pass through unchanged without being wrapped.
            throw rethrow(thrown);
        }
    }

    public UrlConnectionOpener(URL url, String str, String str2, Ma.c_2 continuation) {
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
