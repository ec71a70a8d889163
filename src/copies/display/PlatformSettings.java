package display;

import android.app.job.JobInfo;
import android.net.NetworkRequest;

/**
 * Static wrappers around platform setters that only exist on newer API levels.
 */
public abstract class PlatformSettings {
    public static void markImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetworkRequest(JobInfo.Builder builder,
                                                 NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }
}
