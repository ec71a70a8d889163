package app.page

import android.content.res.Configuration
import androidx.lifecycle.MutableLiveData

/** Publishes configuration changes. */
class PageLoader {
    val configuration: MutableLiveData<Configuration> = MutableLiveData()
}
