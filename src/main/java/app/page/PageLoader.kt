package app.page

import android.content.res.Configuration
import androidx.lifecycle.MutableLiveData

/** Publishes configuration changes. */
class PageLoader {
    /** The activity's configuration, posted on every change (also read as `configChanges`, `pageLiveData`). */
    @JvmField val configuration: MutableLiveData<Configuration> = MutableLiveData()
    /**
     * This is the same LiveData object as configuration, so observers of either see every post.
     */
    val configChanges: MutableLiveData<Configuration> get() = configuration
}
