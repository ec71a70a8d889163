/*
 * Holds one lazily created c_2 instance as OneSignalApi and exposes it directly, cast to
 * IServiceProvider, or through its current user.
 */
package app.onesignal

import android.content.Context
import com.onesignal.common.services.IServiceProvider
import user.OneSignalUser

object OneSignalServices {
    private val services : Lazy<OneSignalApi> = lazy { com.onesignal.internal.c_2() }

    fun getServiceProvider(): OneSignalApi = services.value
    /**
     * The cast throws ClassCastException if that instance does not implement IServiceProvider.
     */
    fun getTypedServices(): IServiceProvider = getServiceProvider() as IServiceProvider

    fun getCurrentUser(): OneSignalUser = getServiceProvider().getUser()

    suspend fun initServices(context: Context): Boolean{
        return getServiceProvider().initWithContext(context)
    }
}
