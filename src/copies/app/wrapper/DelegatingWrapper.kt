/*
 * Wraps many unrelated helpers behind one class: each instance stores an integer kind and an
 * untyped delegate, and the constructors choose the kind and build or accept the matching
 * delegate. Every interface method and helper casts the delegate to the one type it works on, so a
 * method may only be called on an instance whose kind built that type; otherwise the cast throws.
 * The delegate is a val and is never replaced, so the kind chosen at construction fixes which
 * methods are usable. The companion's cacheFileName is shared by writeTempFile and findCachedFile,
 * which both place files in the directory that getCacheDir prepares.
 */
package app.wrapper

import accessibility.ViewCommand

import android.content.ClipData
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.room.f0_2
import androidx.room.g0_2

import animation.AnimationStates
import animation.DecaySpec

import app.callbacks.Strings
import app.config.AppConfig
import app.ui.ScrollScope
import app.webview.ConfigSource
import app.webview.WebViewCallback
import app.webview.WebViewHook

import bitmap.BitmapUtils

import checks.Checks

import collections.ItemVector

import com.google.android.gms.internal.clearcut.F0_2
import com.google.android.material.behavior.SwipeDismissBehavior
import com.evrodex.MainActivity

import composition.CompositionErrors

import connection.Connection
import connection.ExchangeFinder
import connection.RoutePlanner
import connection.RoutePlannerImpl

import contentinfo.ContentInfoCalls

import controls.ModeController

import crypto.EngineWrapper

import engine.CipherFactory

import extractor.ExtractorInput
import extractor.FrameHeader

import fragment.FragmentManager
import fragment.LaunchedFragmentInfo

import frames.FramePredicate

import functions.StepCallback

import graphics.ColorSource

import id3.Id3Decoder

import inject.InstanceProvider

import insets.KeyboardHelper

import items.Item

import managed.ManagedValuesStore
import managed.ValuesStore

import material.ColorHolder

import memory.CacheKey
import memory.CachedValue
import memory.StrongMemoryCache
import memory.WeakMemoryCache

import metadata.Metadata

import module.InstanceHolder

import node.DepthComparator
import node.LayoutNode
import node.NodeSet

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface

import platform.ApiImpl

import provider.ContextProvider

import push.PushInitializer

import result.ActivityResult
import result.ActivityResultCallback

import runtime.ContextFactory

import snapping.AnimationResult
import snapping.ApproachAnimation
import snapping.ApproachContinuation
import snapping.SnapAnimations

import state.FlagSet

import store.EntryKey
import store.EntryStore

import loader.Loader

import strings.TextJoin

import tasks.OnCanceledListener
import tasks.OnFailureListener
import tasks.OnSuccessListener

import text.TextViewHelper

import app.web.support.Exceptions

import viewcompat.ContentInfoBuilder
import viewcompat.ContentInfoData
import viewcompat.InsetsController26
import viewcompat.InsetsController30
import viewcompat.InsetsController35
import viewcompat.InsetsControllerLegacy
import viewcompat.ViewRegistry

import widget.IntCallback

import bytes.ParsableByteArray

import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

import javax.crypto.NoSuchPaddingException

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class DelegatingWrapper : ApproachAnimation, ExchangeFinder, ContentInfoBuilder, ValuesStore, EngineWrapper,
    ColorSource, OnSuccessListener, OnFailureListener, OnCanceledListener, WebViewHook, ActivityResultCallback,
    ViewCommand, com.google.android.gms.internal.clearcut.e_2, InstanceProvider, StrongMemoryCache, IntCallback {

    /**
     * Selects which delegate the instance holds; the kind-only constructor maps 4, 8, 9, 10, 18,
     * 21 and 28 to specific delegates and any other value to an empty CopyOnWriteArrayList.
     */
    @JvmField
    val kind: Int

    /**
     * Set once by a constructor; it can be null only when the first constructor is passed null.
     */
    @JvmField
    val delegate: Any?

    constructor(kind: Int, delegate: Any?) {
        this.kind = kind
        this.delegate = delegate
    }

    constructor(
        activity: MainActivity,
        oneSignalAppId: String,
        callback: WebViewCallback?,
        database: f0_2?,
        fallbackCallback: WebViewCallback?,
        flag: Boolean?,
        configSource: ConfigSource?
    ) {
        this.kind = 14
        // The ?. chain yields null when configSource, its config or featureSettings is null, and
        // that null is passed on as is.
        val enabled: Boolean? = configSource?.config()?.featureSettings?.enabled
        this.delegate = PushInitializer(activity, oneSignalAppId, callback, database, fallbackCallback, flag, enabled)
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Ten bytes holds one ID3 header, the first window peekId3Data reads; it is enlarged
            // to 20 there when the byte-by-byte search begins.
            4 -> this.delegate = ParsableByteArray(10)
            8 -> this.delegate = ItemVector(arrayOfNulls<Item>(16))
            9 -> this.delegate = NodeSet(DepthComparator.INSTANCE)
            10 -> {
                val store = ManagedValuesStore()
                this.delegate = store
                // Creating the store marks it remembered and in composition; if it is not yet
                // remembered but already in composition, CompositionErrors.fail is called.
                if (!store.remembered) {
                    if (store.inComposition) {
                        CompositionErrors.fail("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    store.onRemembered()
                    store.inComposition = true
                }
            }
            // A count of one means the first onSuccess, onFailure or onCanceled call releases any
            // thread waiting on the latch.
            18 -> this.delegate = CountDownLatch(1)
            21 -> this.delegate = if (Build.VERSION.SDK_INT >= 28) ApiImpl(19) else ApiImpl(20)
            28 -> this.delegate = FlagSet()
            else -> this.delegate = CopyOnWriteArrayList<Any?>()
        }
    }

    constructor(view: TextView) {
        this.kind = 19
        this.delegate = TextViewHelper(view)
    }

    constructor(window: Window, view: View) {
        this.kind = 7
        val keyboardHelper = KeyboardHelper(view)
        val sdkInt = Build.VERSION.SDK_INT
        // Checked newest first: 35 and up, then 30 to 34, then 26 to 29, and anything older gets
        // the legacy controller.
        if (sdkInt >= 35) {
            this.delegate = InsetsController35(window, keyboardHelper)
        } else if (sdkInt >= 30) {
            this.delegate = InsetsController30(window, keyboardHelper)
        } else if (sdkInt >= 26) {
            this.delegate = InsetsController26(window, keyboardHelper)
        } else {
            this.delegate = InsetsControllerLegacy(window, keyboardHelper)
        }
    }

    constructor(data: ClipData, source: Int) {
        this.kind = 6
        // build, setClipUri, setFlags and setExtras later cast the delegate back to
        // ContentInfo.Builder.
        this.delegate = ContentInfoCalls.createBuilder(data, source)
    }

    /**
     * Copies the whole stream into a temp-suffixed cache file and returns it; the caller's stream
     * is closed here on both success and failure, so it must not be reused.
     */
    @Throws(IOException::class)
    fun writeTempFile(url: String, stream: InputStream, extension: FileExtension): File {
        val fileName = cacheFileName(url, extension, true)
        val file = File(getCacheDir(), fileName)
        try {
            val output: OutputStream = FileOutputStream(file)
            try {
                // Copies in 1024-byte chunks; read returns -1 at end of stream, and only the bytes
                // actually read are written.
                val buffer = ByteArray(1024)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                output.flush()
            } finally {
                // The nested finally blocks close the output first and then the input, even if
                // writing or closing the output throws.
                output.close()
            }
        } finally {
            stream.close()
        }
        return file
    }

    // Reads a Gservices flag as a boolean, caching the parsed value.
    override fun a(): Any {
        // Here the delegate is the flag's key string.
        val key = delegate as String
        val contentResolver = com.google.android.gms.internal.clearcut.b_2.g.getContentResolver()
        val contentUri = F0_2.a
        // The call and the read of F0_2.k both happen under the class lock, and the resulting
        // version is passed to F0_2.d below.
        val version = synchronized(F0_2::class.java) {
            F0_2.c(contentResolver)
            F0_2.k
        }
        val cache = F0_2.g
        var result: Boolean? = false
        val cached = F0_2.a(cache, key, result) as Boolean?
        val booleanValue: Boolean
        // A cached entry is returned as is, without querying the content resolver.
        if (cached != null) {
            booleanValue = cached
        } else {
            val value = F0_2.b(contentResolver, key)
            var parsed = false
            // Only a non-empty value that matches pattern c sets parsed, so the uncached path
            // returns true only then; null, empty and all other values give false.
            if (value != null && value != "") {
                if (F0_2.c.matcher(value).matches()) {
                    result = true
                    parsed = true
                } else if (!F0_2.d.matcher(value).matches()) {
                    Log.w(
                        "Gservices",
                        TextJoin.join("attempt to read gservices key ", key, " (value \"", value, "\") as boolean")
                    )
                    result = cached
                }
            } else {
                result = cached
            }
            F0_2.d(version, cache, key, result)
            booleanValue = parsed
        }
        return booleanValue
    }

    @Suppress("UNCHECKED_CAST")
    override fun perform(view: View): Boolean {
        val behavior = delegate as SwipeDismissBehavior<View>
        // Nothing moves unless behavior.r accepts the view, and then the method returns false.
        val canDismiss = behavior.r(view)
        var isRtl = false
        if (canDismiss) {
            // A layout direction of 1 means right-to-left.
            if (view.layoutDirection == 1) {
                isRtl = true
            }
            val direction = behavior.d
            // Shifts the view by a full width: direction 0 in RTL or 1 in LTR goes left, any other
            // case goes right; e.g. width 400, direction 0, LTR gives +400.
            val offset = if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width
            val views = ViewRegistry.views
            view.offsetLeftAndRight(offset)
            // The view is made fully transparent after the shift, and true reports the command as
            // handled.
            view.alpha = 0.0f
            return true
        }
        return false
    }

    override fun build(): ContentInfoData {
        return ContentInfoData(ContentInfoHolder((delegate as ContentInfo.Builder).build()))
    }

    override fun color(): Long {
        return (delegate as ColorHolder).color
    }

    /**
     * The bitmap's allocation byte count is passed as the entry's size.
     */
    override fun set(key: CacheKey, bitmap: Bitmap, extras: Map<*, *>) {
        (delegate as WeakMemoryCache).set(key, bitmap, extras, BitmapUtils.allocationByteCount(bitmap))
    }

    /**
     * Tries route plans until one connects, the call is canceled or no route is left; failures are
     * collected so that the first one is thrown with the later ones suppressed.
     */
    override fun find(): Connection {
        val planner = delegate as RoutePlannerImpl
        var firstException: IOException? = null
        while (!planner.call.isCanceled()) {
            try {
                val plan = planner.plan()
                // A plan that is already ready skips connecting and goes straight to
                // handleSuccess.
                if (!plan.isReady()) {
                    var connectResult = plan.connectTcp()
                    // TLS and the later steps run only when the TCP step neither failed nor asked
                    // for a follow-up plan.
                    if (connectResult.nextPlan == null && connectResult.failure == null) {
                        connectResult = plan.connectTlsEtc()
                    }
                    val nextPlan = connectResult.nextPlan
                    val failure = connectResult.failure
                    if (failure != null) {
                        throw failure
                    }
                    if (nextPlan != null) {
                        // Puts the follow-up plan at the head of the deferred queue, ahead of
                        // older deferred plans.
                        planner.deferredPlans.addFirst(nextPlan)
                        continue
                    }
                }
                return plan.handleSuccess()
            } catch (e: IOException) {
                // The first failure is the one finally thrown; each later failure is attached to
                // it as suppressed.
                if (firstException == null) {
                    firstException = e
                } else {
                    Exceptions.addSuppressed(firstException, e)
                }
                // With no further route the loop ends by throwing; otherwise it goes on to the
                // next plan.
                if (!planner.hasNext(null)) {
                    throw firstException
                }
            }
        }
        // Reached only when cancellation ends the loop.
        throw IOException("Canceled")
    }

    override fun routePlanner(): RoutePlanner {
        return delegate as RoutePlannerImpl
    }

    override fun onActivityResult(result: Any?) {
        val activityResult = result as ActivityResult
        val manager = delegate as FragmentManager
        // Results are matched to launches in order, taking the oldest pending launch from the
        // front of the queue.
        val info = manager.launchedFragments.pollFirst() as LaunchedFragmentInfo?
        if (info == null) {
            Log.w("FragmentManager", "No IntentSenders were started for $this")
            return
        }
        val who = info.who
        val requestCode = info.requestCode
        // The fragment is looked up by its who key; if it is gone, the result is dropped with a
        // warning.
        val fragment = manager.fragmentStore.findFragmentByWho(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment $who")
            return
        }
        fragment.onActivityResult(requestCode, activityResult.resultCode, activityResult.data)
    }

    override fun get(): Any {
        val context = (delegate as InstanceHolder).instance as Context
        return ContextFactory(context, g0_2(15), g0_2(14))
    }

    override fun onSuccess(result: Any?) {
        (delegate as CountDownLatch).countDown()
    }

    override fun setClipUri(uri: Uri) {
        ContentInfoCalls.setLinkUri(delegate as ContentInfo.Builder, uri)
    }

    override fun setFlags(flags: Int) {
        ContentInfoCalls.setFlags(delegate as ContentInfo.Builder, flags)
    }

    override fun approach(
        scope: ScrollScope,
        offset: Float,
        velocity: Float,
        onStep: StepCallback,
        continuation: ApproachContinuation
    ): Any? {
        // The animation starts from value 0 with the fling velocity.
        val initialState = AnimationStates.create(0.0f, velocity, 28)
        val distance = Math.abs(offset)
        // The target is the offset's size in the velocity's direction: offset -50 with velocity
        // 300 gives 50, and with velocity -300 gives -50.
        val result = SnapAnimations.animateDecay(
            scope, Math.signum(velocity) * distance, offset, initialState, delegate as DecaySpec, onStep, continuation
        )
        // COROUTINE_SUSPENDED must be returned unchanged so the caller suspends and is resumed
        // through the continuation.
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return result as AnimationResult
    }

    override fun onCanceled() {
        (delegate as CountDownLatch).countDown()
    }

    override fun get(key: CacheKey): CachedValue? {
        return null
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(algorithm: String): Any? {
        return (delegate as CipherFactory).create(algorithm, null)
    }

    override fun onFailure(e: Exception) {
        (delegate as CountDownLatch).countDown()
    }

    override fun onValueChanged(value: Int) {}

    /**
     * Only attached nodes may enter the set; for any other node Checks.fail is called before the
     * add.
     */
    fun addNode(node: LayoutNode) {
        if (!node.isAttached()) {
            Checks.fail("DepthSortedSet.add called on an unattached node")
        }
        (delegate as NodeSet).add(node)
    }

    fun updateFlag(index: Int, enabled: Boolean) {
        val flags = delegate as FlagSet
        if (enabled) {
            flags.set(index)
            return
        }
    }

    /**
     * The loader is prepared and its key looked up while the store's lock is held, so no other
     * code locking the store runs between the two steps; a hit is wrapped with tag 2, and a miss
     * returns null.
     */
    fun findEntry(): TaggedValue? {
        val loader = delegate as Loader
        val store = loader.store as EntryStore
        val entry = synchronized(store) {
            loader.prepare(true)
            store.lookup((loader.request as EntryKey).key)
        }
        if (entry != null) {
            return TaggedValue(2, entry)
        }
        return null
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoCalls.setExtras(delegate as ContentInfo.Builder, bundle)
    }

    /**
     * Only kind 9 prints its node set; every other kind uses the default text.
     */
    override fun toString(): String {
        return when (kind) {
            9 -> (delegate as NodeSet).toString()
            else -> super.toString()
        }
    }

    /**
     * Checks only final names, not temp names, in the order JSON, ZIP, GZIP, and returns the first
     * file that exists.
     */
    fun findCachedFile(url: String): File? {
        val jsonFile = File(getCacheDir(), cacheFileName(url, FileExtension.JSON, false))
        if (jsonFile.exists()) {
            return jsonFile
        }
        val zipFile = File(getCacheDir(), cacheFileName(url, FileExtension.ZIP, false))
        if (zipFile.exists()) {
            return zipFile
        }
        val gzipFile = File(getCacheDir(), cacheFileName(url, FileExtension.GZIP, false))
        if (gzipFile.exists()) {
            return gzipFile
        }
        return null
    }

    /**
     * Runs on every name lookup, so the directory is checked and recreated if needed each time.
     */
    fun getCacheDir(): File {
        val context = (delegate as ContextProvider).context
        val file = File(context.cacheDir, "lottie_network_cache")
        // A plain file at this path would block mkdirs, so it is deleted first.
        if (file.isFile) {
            file.delete()
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    // Skips leading ID3 tags (decoding the first one) and scans for a valid frame header.
    fun peekId3Data(input: ExtractorInput, predicate: FramePredicate, maxSkip: Int): Metadata? {
        // The buffer built for kind 4 is used as a sliding ten-byte window over the peeked bytes.
        val scratch = delegate as ParsableByteArray
        var metadata: Metadata? = null
        var peekedId3Bytes = 0
        // Each outer round starts at the current peek position; finding an ID3 tag breaks the
        // inner loop, so the next round looks right after that tag.
        while (true) {
            var skipped = 0
            while (true) {
                // The window starts at skipped % 10 in the buffer; e.g. skipped 3 gives the window
                // 3 to 13, filled by peeking one new byte into index 12.
                val offset = skipped % 10
                val end = offset + 10
                // On every tenth shift the nine bytes at 10 to 18 move to 0 to 8, so the window
                // restarts at offset 0 and the next byte lands at index 9.
                if (offset == 0 && skipped != 0) {
                    val data = scratch.data
                    System.arraycopy(data, 10, data, 0, 9)
                }
                val length: Int
                if (skipped == 0) {
                    length = 10
                } else {
                    length = 1
                }
                try {
                    // The first probe peeks a full ten bytes, and each later probe peeks one byte.
                    input.peekFully(scratch.data, end - length, length)
                } catch (e: EOFException) {
                    // At end of input the peek position is set just past the ID3 tags seen so far,
                    // and any metadata already found is returned.
                    input.resetPeekPosition()
                    input.advancePeekPosition(peekedId3Bytes)
                    return metadata
                }
                scratch.setPosition(offset)
                scratch.setLimit(end)
                if (scratch.bytesLeft() < 3) {
                    throw IndexOutOfBoundsException("position=" + scratch.position + ", limit=" + scratch.limit)
                }
                val tag = scratch.readUnsignedInt24()
                // Stepping back three bytes keeps the window start in place for the header read or
                // the four-byte frame check.
                scratch.position -= 3
                val tagStart = scratch.position
                // 0x494433 is the "ID3" tag marker
                if (tag == 4801587) {
                    // An ID3v2 header is ten bytes: three marker bytes, two version bytes and one
                    // flags byte come before the four-byte synchsafe size, which excludes the
                    // header; e.g. size 1000 gives a totalSize of 1010.
                    scratch.skipBytes(6)
                    val tagSize = scratch.readSynchSafeInt()
                    val totalSize = tagSize + 10
                    // Only the first tag is copied whole and decoded; later tags are stepped over
                    // by their size.
                    if (metadata == null) {
                        val tagData = ByteArray(totalSize)
                        System.arraycopy(scratch.data, tagStart, tagData, 0, 10)
                        input.peekFully(tagData, 10, tagSize)
                        metadata = Id3Decoder(predicate).decode(totalSize, tagData)
                    } else {
                        input.advancePeekPosition(tagSize)
                    }
                    peekedId3Bytes += totalSize
                    break
                }
                // A valid frame header at the window start ends the scan; otherwise the window
                // slides one byte, up to maxSkip times, before it gives up.
                if (FrameHeader.getFrameSize(scratch.readInt()) == -1) {
                    if (skipped == 0) {
                        // Enlarged to twenty bytes on the first miss so the window has room to
                        // slide.
                        scratch.reset(20)
                    }
                    if (++skipped <= maxSkip) {
                        continue
                    }
                }
                // Leaves the peek position just after all skipped ID3 tags, whether a frame header
                // was found or the skip limit was reached.
                input.resetPeekPosition()
                input.advancePeekPosition(peekedId3Bytes)
                return metadata
            }
        }
    }

    fun removeNode(node: LayoutNode): Boolean {
        if (!node.isAttached()) {
            Checks.fail("DepthSortedSet.remove called on an unattached node")
        }
        return (delegate as NodeSet).remove(node)
    }

    fun enableWebauthn() {
        (delegate as WebSettingsBoundaryInterface).setWebauthnSupport(1)
    }

    fun setMode(mode: Int) {
        (delegate as ModeController).setMode(mode)
    }

    companion object {
        // Long names are replaced by their MD5 hex digest to stay within file name limits.
        @JvmStatic
        fun cacheFileName(url: String, extension: FileExtension, isTemp: Boolean): String {
            // The temp marker goes before the extension, so a temp name differs from its final
            // name only in the suffix.
            var suffix = extension.extension
            if (isTemp) {
                suffix = ".temp" + suffix
            }
            var name = url.replace(Regex("\\W+"), "")
            // 242 plus the 13-character prefix caps the whole name at 255 characters.
            val maxLength = 242 - suffix.length
            if (name.length > maxLength) {
                val digest: MessageDigest
                try {
                    digest = MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    // Without MD5 the name is cut to fit instead of hashed.
                    name = name.substring(0, maxLength)
                    return Strings.concat("lottie_cache_", name, suffix)
                }
                val bytes = digest.digest(name.toByteArray(Charset.defaultCharset()))
                val builder = StringBuilder()
                for (index in bytes.indices) {
                    // Each of the 16 digest bytes becomes two hex digits, which gives a
                    // 32-character name.
                    builder.append(String.format("%02x", bytes[index]))
                }
                name = builder.toString()
            }
            return Strings.concat("lottie_cache_", name, suffix)
        }
    }
}
