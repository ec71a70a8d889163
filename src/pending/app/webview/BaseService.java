package app.webview;

import android.app.Service;

public abstract class BaseService extends Service {

  /**
   * Shared default identifier; its meaning comes from the callers.
   */
  public static final int DEFAULT_ID = 0;
}
