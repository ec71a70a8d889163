package app.webview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.WebView;

/**
 * Keeps the site alive while the app is in the background: on "start_web_view_service" it loads the
 * URL it is given (extra "url") in a WebView of its own, which lives as long as the service.
 */
public class BaseService extends Service {

  /**
   * Shared default identifier; its meaning comes from the callers.
   */
  public static final int DEFAULT_ID = 0;

  /** The service's WebView; null until a URL was given. */
  public WebView webView;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && "start_web_view_service".equals(intent.getAction())) {
      String url = intent.getStringExtra("url");
      if (url != null) {
        if (webView == null) webView = new WebView(this);
        webView.loadUrl(url);
      }
    }
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    if (webView != null) webView.destroy();
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
