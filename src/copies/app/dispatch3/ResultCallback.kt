/*
 * Carries out one of many callback behaviours on a single `target` object, with the integer `kind`
 * choosing which one and deciding what type `target` is cast to. Both fields are fixed at
 * construction, so a kind whose cast does not fit the target fails with `ClassCastException` at
 * the first cast. `getResponse` posts a gzip-compressed JSON body and turns the HTTP outcome into
 * a `BackendResponse`. `run` does maintenance work on a `Store` database inside transactions. The
 * remaining methods forward or combine values for node holders, collectors, registries and
 * window-insets targets.
 */
package app.dispatch3

import app.async.TaskLauncher
import app.backend.BackendResponse
import app.backend.Client
import app.bridge.WebViewCallbacks
import app.callbacks.Registration
import app.collect.Collector
import app.collect.CollectorSource
import app.content.PermissionHolder
import app.context.EventContext
import app.dispatch.DispatchRecord
import app.functional.Consumer
import app.geometry.Padding
import app.groups.NodeGroup
import app.input.ContentBuilderApi31
import app.input.InputInfo
import app.layout.Insets2
import app.layout.InsetsTarget
import app.media.DispatchHelper
import app.media.NavigationState
import app.media.Source
import app.metrics.EventCode
import app.metrics.LogSource
import app.nodes.Descriptor
import app.nodes.Node
import app.nodes.NodeHolder
import app.nodes.NodeState
import app.notify.Notifier
import app.query.QueryState
import app.receive.ReceiverHolder
import app.registry.RegistrationStore
import app.result.ResultListener
import app.scheduling.Holder2
import app.scheduling.Holder3
import app.stats.Delta
import app.stats.NodeSource
import app.storage.Store
import app.sync.Delay
import app.transport.RequestPayload
import app.transport.ResponseParser
import app.ui.Holder
import app.util.BiCallback
import app.util.CallbackRegistry
import app.util.ClampMath
import app.util.ListenerEvent
import app.view.ContentBuilderLegacy
import app.view.ContentInfoBuilder
import app.view.Dispatcher
import app.view.InsetsSnapshot
import app.view.PlaybackSessionWrapper
import app.web.support.AppUtils
import app.webview.DelayedStatusRefresh
import app.webview.SwipeLayout
import app.webview.WebViewController
import app.worker.AsyncWorker
import app.work.WorkerResult
import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.WindowInsets
import androidx.lifecycle.b0_2
import com.google.firebase.encoders.EncodingException
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import unnamed.PermissionRequester

// kind selects which callback behaviour this instance carries out.
class ResultCallback(
    val kind: Int,
    val target: Any
) : NavigationState, PlaybackSessionWrapper, ResultListener, Consumer<Any>, BiCallback, Delay, WebViewCallbacks, ListenerEvent
{
    // Ignores `source` and keeps the given `kind`.
    constructor(source: CollectorSource, target: Any, kind: Int) : this(kind, target)

    // Ignores `source` and `value` and fixes `kind` at 26, which matches none of the explicit
    // branches in `invoke` or `run`.
    constructor(source: CollectorSource, target: Any, value: Long) : this(26, target)

    override fun dispatchRequest(id: Long, request: CallbackRegistry)
    {
        // Both paths dispatch over the same `DispatchRecord` targets; only kind 16 takes the
        // ordered path.
        when (kind) {
            16 -> DispatchHelper.dispatchOrdered(id, request, (target as DispatchRecord).targets)
            else -> DispatchHelper.dispatchUnordered(id, request, (target as DispatchRecord).targets)
        }
    }

    // Casts `value` to `WorkerResult`, so a value of another type throws instead of being
    // delivered.
    override fun accept(value: Any)
    {
        (target as AsyncWorker).deliver(value as WorkerResult)
    }

    // Reads the URL from the requester's `target`, an optional API key from `options` and the body
    // from `payload`. It writes the compressed body first, then reads the status, and returns the
    // status code, an optional redirect URL and a wait time parsed from a 200 body.
    fun getResponse(permissionRequester: PermissionRequester): BackendResponse
    {
        val client = target as Client
        val url = permissionRequester.target as URL
        val tagForLog = AppUtils.tagForLog("CctTransportBackend")
        // Level 4 is `Log.INFO`, so the message is only formatted when INFO logging is enabled for
        // this tag.
        if (Log.isLoggable(tagForLog, 4))
            Log.i(tagForLog, String.format("Making request to: %s", url))
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 30000
        // The connect timeout is a fixed 30 s, while the read timeout comes from the client.
        connection.readTimeout = client.readTimeout
        connection.doOutput = true
        // With automatic redirects off, 301, 302 and 307 reach the caller, which gets the
        // `Location` target in the response.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is set only when `options` is non-null.
        val apiKey = permissionRequester.options as kotlin.String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // The nested blocks close the gzip stream before the raw stream on both success and
        // failure. An exception thrown while closing is attached as suppressed to the original one
        // rather than replacing it.
        try {
            var os = connection.outputStream
            try {
                val gzipOutputStream = GZIPOutputStream(os)
                try {
                    val bufferedWriter = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    client.encoder.encode(permissionRequester.payload as RequestPayload, bufferedWriter)
                } catch (th: Throwable) {
                    try {
                        gzipOutputStream.close()
                    } catch (suppressed: Throwable)
                    {
                        th.addSuppressed(suppressed)
                    }
                    throw th
                }
                // Closing the gzip stream finishes compression and writes its trailer into the
                // connection's output.
                gzipOutputStream.close()
            } catch (th: Throwable) {
                val e2 = th
                try {
                    os?.close()
                } catch (suppressed: Throwable)
                {
                    e2.addSuppressed(suppressed)
                }
                throw e2
            }
            os?.close()
        } catch (e: ConnectException) {
            AppUtils.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(
                HttpURLConnection.HTTP_INTERNAL_ERROR,
                null,
                0
            )
        } catch (e: UnknownHostException) {
            AppUtils.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(
                HttpURLConnection.HTTP_INTERNAL_ERROR,
                null,
                0
            )
        } catch (e: EncodingException) {
            val str2 = "CctTransportBackend"
            AppUtils.logError(str2, "Couldn't encode request, returning with 400", e)
            return BackendResponse(
                HttpURLConnection.HTTP_BAD_REQUEST,
                null,
                0
            )
        } catch (e3: IOException) {
            val str3 = "CctTransportBackend"
            AppUtils.logError(str3, "Couldn't encode request, returning with 400", e3)
            return BackendResponse(
                HttpURLConnection.HTTP_BAD_REQUEST,
                null,
                0
            )
        }
        // This call sits outside the try, so an `IOException` while reading the status propagates
        // to the caller instead of becoming a `BackendResponse`.
        val responseCode = connection.responseCode
        val tagForLog2 = AppUtils.tagForLog("CctTransportBackend")
        if (Log.isLoggable(tagForLog2, 4))
            Log.i(tagForLog2, String.format("Status Code: %d", responseCode))
        val str4 = "CctTransportBackend"
        AppUtils.logDebug(str4, "Content-Type: %s", connection.getHeaderField("Content-Type"))
        AppUtils.logDebug(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding")
        )
        // Redirects carry the new target in the Location header.
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == 307) {
            // For example, a 307 with a Location header yields `BackendResponse(307, that URL,
            // 0)`.
            val headerField = connection.getHeaderField("Location")
            return BackendResponse(responseCode, URL(headerField), 0)
        } else if (responseCode != HttpURLConnection.HTTP_OK) {
            // Any other non-200 status returns just the code, with no URL and a zero wait.
            return BackendResponse(responseCode, null, 0)
        } else {
            // On 200, the body is decompressed only when `Content-Encoding` is exactly "gzip".
            // Both streams are closed by `use`, and the wait value comes from the parsed body.
            return connection.inputStream.use {
                val response = it
                if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(response)
                } else {
                    response
                }.use {
                    inputStream ->
                    BackendResponse(
                        responseCode,
                        null,
                        ResponseParser.parse(BufferedReader(InputStreamReader(inputStream))).waitMillis
                    )
                }
            }
        }
    }

    // Scales `i` by `rate` and divides by 1,000,000 before clamping into the valid sample range.
    // For example, with rate 44100 and i 2,000,000 the result is 88200; with sampleCount 1000 that
    // clamps to 999. A negative `i` gives 0.
    override fun clampIndex(i: Long): Long
    {
        val source = target as Source
        return ClampMath.clamp((source.rate * i) / 1000000, 0, source.sampleCount - 1)
    }

    override fun onRefresh()
    {
        (target as SwipeLayout).setRefreshing(false)
    }

    fun removeFromList()
    {
        val registration = target as Registration
        // The store's list is replaced with a new value rather than changed in place, under
        // `RegistrationStore.lock`, so code that takes the same lock sees either the old list or
        // the new one.
        synchronized(RegistrationStore.lock) {
            // Drops only the first entry equal to this registration.
            RegistrationStore.registrations = RegistrationStore.registrations - registration
        }
    }

    // Wraps committed IME content as a clip and hands it to `Dispatcher.receiveContent` for the
    // `ReceiverHolder` target.
    fun onCommitContent(
        inputContentInfo: InputInfo,
        flags: Int,
        opts: Bundle?
    ): Boolean
    {
        val receiver = target as ReceiverHolder
        var extras = opts
        val sdkInt = Build.VERSION.SDK_INT
        // On API 25 or later with the low flag bit set, permission is requested first; if that
        // request throws, the content is refused and the method returns false.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (inputContentInfo.target as PermissionHolder).requestPermission()
            } catch (exception: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    exception
                )
                return false
            }
            val inputContentInfo =
                (inputContentInfo.target as PermissionHolder).unwrap() as Parcelable
            // Extras are copied into a new `Bundle`, or created when `opts` is null, so the
            // caller's bundle is never changed.
            if (extras == null) {
                extras = Bundle()
            } else {
                extras = Bundle(extras)
            }
            // Stores the unwrapped content info in the extras so the receiver can get it back.
            extras.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                inputContentInfo
            )
        }
        val m1 = inputContentInfo.target as PermissionHolder
        val clipData = ClipData(
            m1.description,
            ClipData.Item(m1.contentUri())
        )
        val builderCompat: ContentInfoBuilder
        // From API 31 a platform-backed builder is used; below it, the legacy builder's fields are
        // set directly. Both get the same clip and source value 2.
        if (sdkInt >= 31) {
            builderCompat = ContentBuilderApi31(
                clipData,
                2
            )
        } else {
            val legacyBuilder = ContentBuilderLegacy()
            builderCompat = legacyBuilder
            legacyBuilder.clip = clipData
            legacyBuilder.source = 2
        }
        builderCompat.setLinkUri(m1.linkUri())
        builderCompat.setExtras(extras)
        // Returns true exactly when `receiveContent` returns null.
        return Dispatcher.receiveContent(receiver, builderCompat.build()) == null
    }

    override fun onResult(value: Any)
    {
        val controller = target as WebViewController
        val state = controller.resultState
    }

    override fun run(): Any?
    {
        // Kinds 11 to 13 each run in their own transaction. Because `endTransaction` sits in
        // `finally` and `setTransactionSuccessful` is called only after the work finishes, an
        // exception rolls the work back.
        when (this.kind) {
            11 -> {
                val h = this.target as Store
                val time = LogSource.defaultCount
                // The query state and map start empty and are filled by the cursor callback while
                // the dropped-event rows are read.
                val queryState = QueryState(12, false)
                queryState.head = null
                queryState.items = ArrayList<Any?>()
                queryState.tail = null
                queryState.label = ""
                val hashMap = HashMap<Any?,Any?>()
                val readableDatabase = h.openDatabase()
                readableDatabase.beginTransaction()
                var a: LogSource
                try {
                    a = Store.readCursor(
                        readableDatabase.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()),
                        androidx.work.a_2(h, hashMap, queryState, 5)) as LogSource
                    readableDatabase.setTransactionSuccessful()
                }
                finally {
                    readableDatabase.endTransaction()
                }
                return a
            }

            12 -> {
                val i = (this.target as Store)
                // Sets the cutoff at now minus the maximum age. For example, now 1,000,000 and
                // maxAgeMillis 600,000 give 400,000, so rows with timestamp_ms below 400,000 are
                // counted and then deleted.
                val i3 = i.clock.time()-i.config.maxAgeMillis
                val c = i.openDatabase()
                c.beginTransaction();
                try {
                    val arrayOfString = arrayOf(i3.toString())
                    val rawQuery = c.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        arrayOfString)
                    try {
                        // Each transport's count is recorded as dropped with `MESSAGE_TOO_OLD`
                        // inside the same transaction as the delete, so the recorded counts and
                        // the deleted rows come from one snapshot.
                        while (rawQuery.moveToNext()) {
                            val int: Int = rawQuery.getInt(0)
                            val string = rawQuery.getString(1)
                            i.recordDropped(int, EventCode.MESSAGE_TOO_OLD, string)
                        }
                    } finally{
                        rawQuery.close()
                    }
                    val delete: Int = c.delete("events", "timestamp_ms < ?", arrayOfString)
                    c.setTransactionSuccessful()
                    // Returns the number of deleted rows.
                    return delete
                }
                finally {
                    c.endTransaction()
                }
            }
            13 -> {

                val i = (this.target as Holder2).store as Store
                val c = i.openDatabase()
                c.beginTransaction()
                try {
                    // Clearing the dropped counts and stamping the upload time happen atomically,
                    // so neither change is kept without the other.
                    c.compileStatement("DELETE FROM log_event_dropped").execute()
                    c.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + i.clock.time()).execute()
                    c.setTransactionSuccessful()
                    return null
                } finally {
                    c.endTransaction()
                }
            }
            else -> {
                // Every kind other than 11, 12 and 13 lands here, including 26 from the `Long`
                // constructor. Each `EventContext` returned by the store query is scheduled with 1
                // and false, and the method then returns null.
                val holder = this.target as Holder3
                val store = holder.store as Store
                val a = store.runQuery(Notifier(18)) as Iterable<EventContext>
                val function1 = holder.scheduler
                for (predicate in a) {
                    function1.schedule(predicate, 1, false)
                }
            }
        }
        return null
    }

    override fun invoke(value: Any)
    {
        // Kinds 18 to 22 hand the target to the matching `NodeHolder` handler. Kind 24 sets the
        // collector's descriptor, and every other kind does nothing.
        when (kind) {
            18 -> (value as NodeHolder).handleNode(target as Node)
            19 -> (value as NodeHolder).handleGroup(target as NodeGroup)
            20 -> (value as NodeHolder).handleNode((target as NodeSource).owner.node)
            21 -> (value as NodeHolder).handleState(target as NodeState)
            22 -> (value as NodeHolder).handleList(target as List<*>)
            24 -> (value as Collector).descriptor = target as Descriptor
            // Adds the delta to the running totals; for example, totals 10 and 4 with a delta of 3
            // and 1 become 13 and 5.
            25 -> {
                val m = target as Delta
                val n = value as Collector
                n.primaryTotal += m.primary
                n.secondaryTotal += m.secondary
            }
            else -> {}
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        insets: InsetsSnapshot
    ): InsetsSnapshot
    {
        when (kind) {
            2 -> {
                val m = target as Insets2
                val list = m.targets
                val a = insets.impl
                // `current` uses `insetsOf` and `stable` uses `maxInsetsOf`, each built from the
                // same two inset type masks.
                val c = Padding.of(a.insetsOf(519), a.insetsOf(64))
                val d = Padding.of(a.maxInsetsOf(519), a.maxInsetsOf(64))
                // When neither padding has changed the targets are left alone, so repeated
                // identical inset passes cost nothing.
                if (c!=m.current||d!=m.stable) {
                    m.current = c
                    m.stable = d
                    // Walks the targets from last to first, giving each the new paddings and then
                    // calling `apply`.
                    var i = list.size-1
                    while (true) {
                        if (i<0) break;
                        val n = list.get(i) as InsetsTarget
                        n.current=c
                        n.stable=d
                        n.apply()
                        i-=1
                    }
                }
                return insets
            }
            else -> {
                val m = target as Holder
                val impl = insets.impl
                val controller = m.controller as WebViewController
                // The delayed status refresh is launched only when the gate's status is false, the
                // config is active or the overlay is on, and a navigation or status bar is
                // visible.
                if (controller.networkGate.statusState.value() == false) {
                    val a = controller.config()
                    if (a.isActive()||controller.options().overlayEnabled == true){
                        if (impl.isVisible(WindowInsets.Type.navigationBars()) || impl.isVisible(WindowInsets.Type.statusBars())) {
                            TaskLauncher.launch(
                                b0_2.f(controller.owner),
                                null, null, DelayedStatusRefresh(m, null), 3)
                        }
                    }
                }
                // Every call in this branch, whether or not a refresh was launched, ends by
                // passing the insets on to `Dispatcher.applyWindowInsets`.
                return Dispatcher.applyWindowInsets(v, insets)
            }
        }
    }
}
