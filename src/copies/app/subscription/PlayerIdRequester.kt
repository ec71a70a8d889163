/*
 * Serves two roles, picked by the constructor and recorded in kind. The seven-argument constructor
 * sets up OneSignal when an app id is given and later answers getPlayerId by polling the push
 * subscription id and passing a JSON reply to callback. The four-argument constructor stores
 * descriptor fields so build can turn them into an Instrument chosen by the factory variant. Each
 * constructor leaves the other role's lateinit fields unset, so the other role's methods throw
 * UninitializedPropertyAccessException.
 */
package app.subscription

import android.os.Handler
import android.os.Looper
import androidx.room.f0_2
import com.evrodex.MainActivity
import app.webview.DataObjectCallback
import app.onesignal.OneSignalServices
import builders.ExtrasBuilder
import concurrency.CoroutineSupport
import descriptor.Descriptor
import descriptor.DescriptorChecks
import descriptor.DescriptorExtras
import factory.VariantFactory
import hints.NoHints
import logging.LogLevel
import push.PushClickListener
import push.PushStartupTask
import scheduling.Schedulers
import selection.SelectionDefaults
import strategies.SupportedStrategy
import strings.StringChecks
import org.json.JSONException
import org.json.JSONObject

class PlayerIdRequester {
    // 0: builds descriptors and instruments, 1: requests the OneSignal player id
    val kind: Int
    lateinit var appActivity: MainActivity
    var oneSignalAppId: String = ""
    lateinit var scriptCallback: DataObjectCallback
    lateinit var callback: DataObjectCallback
    /**
     * Shared by both roles: it holds the descriptor count for kind 0 and the getPlayerId retry
     * counter for kind 1, where it starts at 0.
     */
    var count = 0
    var optInSmsListener: Boolean? = null
    var slidesInteractive: Boolean? = null


    var name: String = ""
    var label: String = ""
    var detail: String = ""
    lateinit var nativeInt: DescriptorType
    lateinit var deviceInfo: DeviceInfo
    lateinit var mutableList: ExtrasBuilder

    constructor(
        activity: MainActivity,
        oneSignalAppId: String,
        script: DataObjectCallback,
        bundle: f0_2,
        scripts: DataObjectCallback,
        slidesAutoStart: Boolean?,
        slidesInteractive: Boolean?
    ) {
        kind = 1
        appActivity = activity
        this.oneSignalAppId = oneSignalAppId
        scriptCallback = script
        callback = scripts
        optInSmsListener = slidesAutoStart
        this.slidesInteractive = slidesInteractive

        // An empty app id skips all OneSignal setup; initWithContext runs before the location,
        // notification and in-app message calls that follow.
        if (oneSignalAppId != "") {
            OneSignalServices.getServiceProvider().getDebug().setLogLevel(LogLevel.VERBOSE)
            OneSignalServices.getServiceProvider().initWithContext(appActivity, oneSignalAppId)
            OneSignalServices.getServiceProvider().getLocation().setShared(true)
            CoroutineSupport.launch(
                CoroutineSupport.scopeOf(Schedulers.background),
                null,
                null,
                PushStartupTask(this, null),
                3
            )
            val n = PushClickListener(this)
            OneSignalServices.getServiceProvider().getNotifications().addClickListener(n)
            OneSignalServices.getServiceProvider().getInAppMessages()
                .addTrigger("location_prompt", "true")
        }
    }

    constructor(
        data: String,
        cb1: DescriptorType,
        cb2: Int,
        cb3: DeviceInfo
    ) {
        kind = 0
        mutableList = ExtrasBuilder()
        name = data
        nativeInt = cb1
        count = cb2
        deviceInfo = cb3
    }

    fun build(factory: VariantFactory): Instrument {
        val descriptor = getDeviceInfo()
        val info = deviceInfo
        val list = ArrayList<Storage>()
        for ((key, _) in info.registrations) {
            // Only each registration's key is used; its selector picks items from a fresh
            // descriptor and the registration context.
            for (item in key.selector.select(descriptor, info.context)) {
                val spec = item.spec
                val strategy = spec.strategy
                if (SelectionDefaults.DEFAULT_STRATEGY !== strategy) {
                    info.state.config
                    DescriptorChecks.validate(spec, NoHints.INSTANCE, descriptor)
                    strategy as SupportedStrategy
                    throw NullPointerException()
                }
            }
        }
        // A single storage is used as is; zero or several are wrapped in a new Storage, so an
        // empty list still yields a Storage.
        val storage = if (list.size == 1) list[0] else Storage(list)
        // Variants 20 to 24 each map to their own instrument class; any other value, e.g. 7, gets
        // FallbackInstrument.
        return when (factory.variant) {
            20 -> Kind20Instrument(descriptor, storage)
            21 -> Kind21Instrument(descriptor, storage)
            22 -> Kind22Instrument(descriptor, storage)
            23 -> Kind23Instrument(descriptor, storage)
            24 -> Kind24Instrument(descriptor, storage)
            else -> FallbackInstrument(descriptor, storage)
        }
    }

    /**
     * Built anew on each call from the current fields, so later changes to name, label, detail or
     * count show up in the next descriptor.
     */
    fun getDeviceInfo(): Descriptor =
        Descriptor(name, label, detail, nativeInt, count, DescriptorExtras(mutableList.items))

    fun describe(prefix: String): String {
        return prefix + "{descriptor=" + getDeviceInfo() + "}"
    }

    /**
     * Only kind 0 prints its descriptor; kind 1 falls back to the default text because its
     * descriptor fields are unset and getDeviceInfo would throw.
     */
    override fun toString(): String {
        return when (kind) {
            0 -> describe(PlayerIdRequester::class.java.simpleName)
            else -> super.toString()
        }
    }

    /**
     * A blank app id does nothing, so callback is never called. A missing id is retried up to 5
     * times, 3000 ms apart on the main looper, and is then reported as a failure. count is never
     * reset here, so after one failed run, later calls without an id fail at once.
     */
    fun getPlayerId() {
        if (!StringChecks.isBlank(oneSignalAppId)) {
            var playerId: String? = null
            try {
                // Any exception from the lookup is printed and treated like a missing id.
                playerId = OneSignalServices.getCurrentUser().getPushSubscription().getId()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (playerId != null) {
                val obj = JSONObject()
                try {
                    obj.put("reqType", "getPlayerId")
                    obj.put("playerId", playerId)
                    obj.put("isSuccess", true)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                callback.invoke(obj)
            } else {
                if (count < 5) {
                    count += 1
                    Handler(Looper.getMainLooper()).postDelayed({ getPlayerId() }, 3000)
                } else {
                    val obj = JSONObject()
                    try {
                        obj.put("reqType", "getPlayerId")
                        // org.json removes a key that is put with null, so this reply has no
                        // playerId field.
                        obj.put("playerId", null)
                        obj.put("isSuccess", false)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    callback.invoke(obj)
                }
            }
        }
    }
}
