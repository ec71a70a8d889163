/*
 * Acts as a single no-argument callback that runs one of about thirty unrelated jobs, picked by
 * the integer kind and applied to the untyped target that is cast to whatever that branch expects.
 * Each call to invoke is independent and keeps no state of its own, so any state lives in the
 * target. Branches either change the target and return Unit, or build and return a value such as a
 * decoded image, a database helper, a vibrator or a list of filesystem roots. The heaviest paths
 * are the SVG decode in kind 1 and the raster decode with EXIF correction in kind 20.
 */
package app.callbacks

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkDatabase
import androidx.work.impl.utils.PreferenceUtils
import androidx.work.impl.utils.PruneWorkRunnableKt
import appstate.AppFlags
import bitmap.BitmapDecoder
import bitmap.BitmapPaints
import bitmap.DrawableResult
import bitmap.ExceptionCatchingSource
import bitmap.ExifData
import bitmap.ExifUtils
import bitmap.ResourceMetadata
import bitmap.StreamWrapper
import bundles.Bundles
import classpath.ClasspathFileSystem
import classpath.ZipArchives
import com.mikepenz.iconics.animation.IconicsAnimationProcessor
import com.evrodex.MainActivity
import app.ui.Holder
import decode.DecodeResult
import decode.SizeUtils
import dims.DimensionUtils
import document.SvgDocument
import drawing.DrawNode
import exif.ExifReader
import gestures.PointerNode
import geometry.PackedPoint
import holders.LazyHolder
import http2.Connection
import http2.ErrorCode
import icons.ProcessorCallback
import image.BitmapImage
import image.Extras
import image.Image
import imaging.MemoryCache
import java.io.File
import java.io.IOException
import java.util.Collections
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import loader.RealLoader
import media.MediaSource
import metadata.SourceMetadata
import navigation.BackCallback
import navigation.BackHost
import nodes.NodeUtils
import painting.PainterNode
import render.RenderOptions
import request.RequestKeys
import saving.RegistryHolder
import saving.SaveableEntry
import size.PixelDimension
import size.Size
import sizing.TargetSize
import sqlite.HelperSpec
import sqlite.OpenHelper
import state.OwnerObserver
import state.StateOwner
import streams.Handle
import streams.IoUtils
import streams.Paths
import streams.SourceInputStream
import svg.Bounds
import svg.SvgDecoder
import svg.SvgKeys
import svgmodel.SvgCssParser
import svgmodel.SvgParsing
import svgmodel.SvgTextScanner
import svgmodel.SvgViewBox
import tasks.TaskWrapper
import text.FieldState
import ui.ColorSpaceCompat
import ui.ScreenModel
import ui.ViewController
import widgets.ActionHolder
import widgets.ValueBox
import wrap.Wrapper

/**
 * Runs one of several small tasks, chosen by [kind], against [target].
 */
class TaskDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : () -> Any? {

    /**
     * Secondary constructor that always selects kind 18, the restart path, with the activity as
     * target; the view controller argument is accepted but not stored.
     */
    constructor(activity: MainActivity, viewController: ViewController) : this(18, activity)

    /**
     * A target whose type does not match the chosen branch fails with a ClassCastException at that
     * branch's cast.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Reads the current effect config for the node, stores it on the node, and
                // rebuilds the node's effect from the config's context, density, color and
                // padding; a missing config clears both to null.
                val node = target as EffectNode
                val config = NodeUtils.currentValueOf(node, ConfigLocals.effectConfig) as EffectConfig?
                node.config = config
                val effect: EffectState?
                if (config != null) {
                    val context = config.context
                    val density = config.density
                    val color = config.color
                    val padding = config.padding
                    effect = EffectState(context, density, color, padding)
                } else {
                    effect = null
                }
                node.effect = effect
                Unit
            }
            1 -> {
                // Parses the SVG source, sizes the output from the viewBox or document size and
                // the request options, then returns either the vector image itself or a bitmap
                // rendered from it.
                val decoder = target as SvgDecoder
                val svgSource = decoder.source
                val renderToBitmap = decoder.renderToBitmap
                val options = decoder.options
                val source = svgSource.openSource()
                val parser = decoder.parser
                // The source is closed by use once parsing finishes, even when the parser throws.
                val parsed = source.use { parser.parse(it) }
                val svgDocument = parsed.value as SvgDocument
                val root = svgDocument.root ?: throw IllegalArgumentException("SVG document is empty")
                val viewBox = root.viewBox
                val viewBoxRect: RectF?
                if (viewBox == null) {
                    viewBoxRect = null
                } else {
                    val minX = viewBox.minX
                    val minY = viewBox.minY
                    val maxX = viewBox.maxX()
                    val maxY = viewBox.maxY()
                    viewBoxRect = RectF(minX, minY, maxX, maxY)
                }
                val bounds: Bounds?
                if (viewBoxRect != null) {
                    val left = viewBoxRect.left
                    val top = viewBoxRect.top
                    val right = viewBoxRect.right
                    val bottom = viewBoxRect.bottom
                    bounds = Bounds(left, top, right, bottom)
                } else {
                    bounds = null
                }
                var svgHeight: Float
                var svgWidth: Float
                // The viewBox size is used only when the decoder asks for it and a viewBox exists;
                // otherwise the document's own width and height are used, and a missing root
                // element is rejected first.
                if (decoder.useViewBox && bounds != null) {
                    svgWidth = bounds.right - bounds.left
                    svgHeight = bounds.bottom - bounds.top
                } else {
                    if (svgDocument.root == null) {
                        throw IllegalArgumentException("SVG document is empty")
                    }
                    svgWidth = svgDocument.documentSize().width
                    if (svgDocument.root == null) {
                        throw IllegalArgumentException("SVG document is empty")
                    }
                    svgHeight = svgDocument.documentSize().height
                }
                val requestSize = options.size
                val scale = options.scale
                // For an original-size request the intrinsic size is multiplied by the factor from
                // scaleProvider, which gets the request context; non-positive dimensions are left
                // alone so they still fall back to 512 below.
                if (requestSize == Size.ORIGINAL) {
                    val factor = (decoder.scaleProvider.invoke(options.context) as Number).toFloat()
                    if (svgWidth > 0.0f) {
                        svgWidth *= factor
                    }
                    if (svgHeight > 0.0f) {
                        svgHeight *= factor
                    }
                }
                // An unknown or non-positive dimension becomes 512 pixels, so an SVG without size
                // information still gets a concrete target.
                val srcWidth = if (svgWidth > 0.0f) svgWidth.roundToInt() else 512
                val srcHeight = if (svgHeight > 0.0f) svgHeight.roundToInt() else 512
                val currentSize = options.size
                val maxSizeKey = RequestKeys.maxBitmapSize
                val packed = SizeUtils.computeTargetSize(
                    srcWidth, srcHeight, currentSize, scale,
                    Extras.get(options, maxSizeKey) as Size
                )
                // The packed result holds the width in the upper 32 bits and the height in the
                // lower 32; for example (200 shl 32) or 100 unpacks to 200 by 100.
                var dstWidth = (packed shr 32).toInt()
                var dstHeight = (packed and 0xffffffffL).toInt()
                // With a known aspect ratio, the target is recomputed as one uniform multiplier so
                // the image keeps its proportions: for 100x50 into 200x200, the ratios are 2 and
                // 4, so scale ordinal 0 takes 4 (400x200) and ordinal 1 takes 2 (200x100).
                if (svgWidth > 0.0f && svgHeight > 0.0f) {
                    val maxSize = Extras.get(options, maxSizeKey) as Size
                    val widthRatio = dstWidth / svgWidth
                    val heightRatio = dstHeight / svgHeight
                    var multiplier = when (scale.ordinal) {
                        0 -> max(widthRatio, heightRatio)
                        1 -> min(widthRatio, heightRatio)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // A pixel maximum caps the multiplier; with a 300-pixel maximum width, the
                    // 100-wide SVG above is limited to a multiplier of 3, giving 300x150.
                    val maxWidth = maxSize.width
                    if (maxWidth is PixelDimension) {
                        val limit = maxWidth.px / svgWidth
                        if (multiplier > limit) {
                            multiplier = limit
                        }
                    }
                    val maxHeight = maxSize.height
                    if (maxHeight is PixelDimension) {
                        val limit = maxHeight.px / svgHeight
                        if (multiplier > limit) {
                            multiplier = limit
                        }
                    }
                    dstWidth = (multiplier * svgWidth).toInt()
                    dstHeight = (multiplier * svgHeight).toInt()
                    // Without a viewBox, one spanning the measured size is installed so the 100%
                    // width and height set next stretch the content to the canvas instead of
                    // clipping it.
                    if (bounds == null) {
                        val viewBoxWidth = svgWidth - 0.0f
                        val viewBoxHeight = svgHeight - 0.0f
                        val svgRoot = svgDocument.root ?: throw IllegalArgumentException("SVG document is empty")
                        svgRoot.viewBox = SvgViewBox(0.0f, 0.0f, viewBoxWidth, viewBoxHeight)
                    }
                }
                // Forcing the root to 100% by 100% makes the document fill whatever canvas size
                // the image is drawn at.
                val widthRoot = svgDocument.root ?: throw IllegalArgumentException("SVG document is empty")
                widthRoot.width = SvgParsing.parseLength("100%")
                val heightRoot = svgDocument.root ?: throw IllegalArgumentException("SVG document is empty")
                heightRoot.height = SvgParsing.parseLength("100%")
                // Extra CSS from the request is parsed and stored as the render options on the
                // parse result, replacing any extra value it already held; the options are then
                // read back from that same field.
                val css = Extras.get(options, SvgKeys.css) as String?
                if (css != null) {
                    val cssOptions = RenderOptions(6)
                    val cssParser = SvgCssParser(2)
                    val scanner = SvgTextScanner(css)
                    scanner.skipWhitespace()
                    cssOptions.css = cssParser.parse(scanner)
                    parsed.extra = cssOptions
                }
                val renderOptions = parsed.extra as RenderOptions?
                val svgImage = SvgImage(svgDocument, renderOptions, dstWidth, dstHeight)
                var result: Image = svgImage
                // Rendering to a bitmap draws the SVG once into an ARGB_8888 bitmap of the
                // computed size; otherwise the vector image is returned and drawn later. The flag
                // is passed on in the result.
                if (renderToBitmap) {
                    val rendered = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888)
                    svgImage.draw(Canvas(rendered))
                    result = BitmapImage(rendered)
                }
                DecodeResult(result, renderToBitmap)
            }
            2 -> {
                val owner = target as StateOwner
                // Passes a new OwnerObserver built around the owner to the owner's lifecycle.
                owner.lifecycle.a(OwnerObserver(owner, 0))
                Unit
            }
            3 -> {
                val connection = target as Connection
                try {
                    // Sends a ping frame on the connection's writer; any IOException while writing
                    // closes the connection with PROTOCOL_ERROR as both codes and the exception as
                    // the cause.
                    connection.writer.ping(2, 0, false)
                } catch (e: IOException) {
                    val code = ErrorCode.PROTOCOL_ERROR
                    connection.close(code, code, e)
                }
                Unit
            }
            4 -> (target as FieldState).snapshot().value
            5 -> kotlin.jvm.internal.l.h(target as Array<Any?>)
            6 -> {
                // Builds the SQLite open helper described by the spec and applies its
                // write-ahead-logging setting before returning it.
                val spec = target as HelperSpec
                val name = spec.name
                val helper: SQLiteOpenHelper
                // A named database marked for the no-backup directory is opened by absolute path
                // inside noBackupFilesDir; every other case passes the spec's name through
                // unchanged, null included.
                if (name != null && spec.useNoBackupDirectory) {
                    val context = spec.context
                    val noBackupFilesDir = context.noBackupFilesDir
                    val file = File(noBackupFilesDir, name)
                    helper = OpenHelper(
                        spec.context, file.absolutePath, Wrapper(5),
                        spec.callback, spec.allowDataLossOnRecovery
                    )
                } else {
                    helper = OpenHelper(
                        spec.context, spec.name, Wrapper(5),
                        spec.callback, spec.allowDataLossOnRecovery
                    )
                }
                helper.setWriteAheadLoggingEnabled(spec.writeAheadLoggingEnabled)
                helper
            }
            7 -> {
                val node = target as PainterNode
                // Dropping the cached state and then invalidating layer, measurement and draw
                // makes the painter node rebuild everything on the next pass; the branch always
                // returns true.
                node.cachedState = null
                NodeUtils.invalidateLayer(node)
                NodeUtils.invalidateMeasurement(node)
                NodeUtils.invalidateDraw(node)
                true
            }
            8 -> {
                // Reading the lazy value forces its initializer on first use; the resulting handle
                // is wrapped and returned.
                val value = ((target as LazyHolder).lazyValue as Lazy<*>).value as Handle
                Wrapper(value)
            }
            9 -> {
                NodeUtils.invalidateDraw(target as DrawNode)
                Unit
            }
            10 -> {
                val pendingLoader = target as PendingLoader
                // A pending string is submitted at most once: started is set, the string is
                // submitted, and the field is cleared so a later call finds nothing and does
                // nothing.
                val pending = pendingLoader.pending as String?
                if (pending != null) {
                    pendingLoader.started = true
                    pendingLoader.submit(pending)
                    pendingLoader.pending = null
                }
                Unit
            }
            11 -> {
                // Returns the default vibrator for the activity held by the holder, taken from the
                // vibrator manager on API 31 and above and from the vibrator service below that.
                val context: Context = (target as Holder).value as MainActivity
                val defaultVibrator: Vibrator
                if (Build.VERSION.SDK_INT >= 31) {
                    val systemService = context.getSystemService("vibrator_manager")
                    defaultVibrator = (systemService as VibratorManager).defaultVibrator
                } else {
                    val systemService = context.getSystemService("vibrator")
                    defaultVibrator = systemService as Vibrator
                }
                defaultVibrator
            }
            // Returns the current enabled flag from the screen model's UI state.
            12 -> (target as ScreenModel).viewModel.uiState.enabled.value as Boolean
            13 -> {
                // Collects the classpath roots: each file-protocol resource root becomes a pair of
                // the system filesystem and its path, and each jar that carries a manifest becomes
                // a pair of an opened zip filesystem and the shared root path.
                val fileSystem = target as ClasspathFileSystem
                val classLoader = fileSystem.classLoader
                val systemFileSystem = fileSystem.systemFileSystem
                val resources = classLoader.getResources("")
                val list = Collections.list(resources)
                val directoryRoots = ArrayList<Pair<*, *>>()
                for (url in list) {
                    val root: Pair<*, *>?
                    if (url.protocol != "file") {
                        root = null
                    } else {
                        val uri = url.toURI()
                        val path = Paths.get(File(uri))
                        root = Pair(systemFileSystem, path)
                    }
                    if (root != null) {
                        directoryRoots.add(root)
                    }
                }
                val manifests = classLoader.getResources("META-INF/MANIFEST.MF")
                val manifestList = Collections.list(manifests)
                val jarRoots = ArrayList<Pair<*, *>>()
                for (url in manifestList) {
                    val text = url.toString()
                    val root: Pair<*, *>?
                    // Only jar entries carry a "!" between the archive path and the entry inside it
                    val separatorIndex = if (text.startsWith("jar:file:")) text.lastIndexOf("!") else -1
                    if (separatorIndex != -1) {
                        // Dropping the four-character jar: prefix leaves the archive URI; for
                        // example jar:file:/libs/a.jar!/META-INF/MANIFEST.MF becomes
                        // file:/libs/a.jar.
                        val archive = text.substring(4, separatorIndex)
                        val uri = java.net.URI.create(archive)
                        val zipFileSystem = ZipArchives.open(
                            Paths.get(File(uri)), systemFileSystem, CallbackSet(27)
                        )
                        val rootPath = ClasspathFileSystem.rootPath
                        root = Pair(zipFileSystem, rootPath)
                    } else {
                        root = null
                    }
                    if (root != null) {
                        jarRoots.add(root)
                    }
                }
                // Directory roots come before jar roots in the returned list.
                directoryRoots + jarRoots
            }
            14 -> {
                (target as ActionHolder).onAction.invoke()
                Unit
            }
            // Returns the box's content unchanged.
            15 -> (target as ValueBox).content
            16 -> {
                val processor = target as IconicsAnimationProcessor
                ProcessorCallback(processor)
            }
            17 -> {
                val mediaSource = target as MediaSource
                TaskWrapper(1, mediaSource)
            }
            18 -> {
                // Restarts the app: clears the active flag, launches the package's launch intent
                // with added flags, finishes every activity in the task affinity, then ends the
                // process.
                val activity = target as MainActivity
                AppFlags.active.value = false
                val launchIntentForPackage = activity.packageManager
                    .getLaunchIntentForPackage(activity.packageName)
                launchIntentForPackage?.addFlags(268468224)
                // If the package has no launch intent, null is passed to startActivity here.
                activity.startActivity(launchIntentForPackage)
                activity.finishAffinity()
                Runtime.getRuntime().exit(0)
                Unit
            }
            // Reading memoryCacheLazy creates the memory cache on first access and returns the
            // same instance afterwards.
            19 -> (target as RealLoader).memoryCacheLazy.value as MemoryCache
            20 -> {
                // Decodes a raster image in stages: read bounds, read the EXIF orientation, choose
                // config and scaling, decode, then rotate or mirror if needed, and return it as a
                // BitmapDrawable.
                val decoder = target as BitmapDecoder
                val options = BitmapFactory.Options()
                val decodeOptions = decoder.options
                val bitmapSource = decoder.source
                val source = bitmapSource.source()
                // The guard stores any exception thrown while reading the source, and the code
                // checks it after each read stage and rethrows it, so read failures are not turned
                // into a null bitmap or a wrong size.
                val guarded = ExceptionCatchingSource(source, 0)
                val buffered = IoUtils.buffer(guarded)
                options.inJustDecodeBounds = true
                // Bounds and EXIF are read through peek views, so the buffered source is not
                // consumed and the full decode still starts at byte zero.
                val peeked = buffered.peek()
                BitmapFactory.decodeStream(SourceInputStream(peeked, 1), null, options)
                val boundsError = guarded.exception
                if (boundsError != null) {
                    throw boundsError
                }
                options.inJustDecodeBounds = false
                val outMimeType = options.outMimeType
                val policy = decoder.exifPolicy
                val ordinal = policy.ordinal
                val exifData: ExifData
                // Exif policy ordinal 0 never reads orientation, ordinal 1 reads it only for MIME
                // types listed in ExifUtils.supportedMimeTypes, and ordinal 2 always reads it.
                if (ordinal == 0) {
                    exifData = ExifData.NONE
                } else if (ordinal != 1 && ordinal != 2) {
                    throw NoWhenBranchMatchedException()
                } else if (ordinal == 1 &&
                    (outMimeType == null || !ExifUtils.supportedMimeTypes.contains(outMimeType))
                ) {
                    exifData = ExifData.NONE
                } else {
                    val exifPeek = buffered.peek()
                    val exifStream = SourceInputStream(exifPeek, 1)
                    val wrapper = StreamWrapper(exifStream, 0)
                    val exifReader = ExifReader(wrapper)
                    val attribute = exifReader.getAttribute("Orientation")
                    val orientation: Int
                    if (attribute != null) {
                        // A missing or non-numeric Orientation value counts as 1, the normal
                        // orientation.
                        orientation = try {
                            attribute.getIntValue(exifReader.byteOrder)
                        } catch (e: NumberFormatException) {
                            1
                        }
                    } else {
                        orientation = 1
                    }
                    // Orientation values 2, 4, 5 and 7 are the mirrored EXIF orientations, so they
                    // set the flip flag.
                    val flipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                    val rotationDegrees = exifReader.rotationDegrees()
                    exifData = ExifData(rotationDegrees, flipped)
                }
                val rotation = exifData.rotation
                val isFlipped = exifData.isFlipped
                val readError = guarded.exception
                if (readError != null) {
                    throw readError
                }
                options.inMutable = false
                val sdk = Build.VERSION.SDK_INT
                if (sdk >= 26) {
                    val colorSpace = decodeOptions.colorSpace
                    if (colorSpace != null) {
                        ColorSpaceCompat.apply(options, colorSpace)
                    }
                }
                val premultiplied = decodeOptions.premultiplied
                val context = decodeOptions.context
                val targetSize = decodeOptions.size
                options.inPremultiplied = premultiplied
                var config = decodeOptions.config
                // A bitmap that must be rotated or mirrored is redrawn through a Canvas later, so
                // a null or hardware config is replaced with ARGB_8888.
                if ((isFlipped || rotation > 0) && (config == null || SourceMetadata.isHardware(config))) {
                    config = Bitmap.Config.ARGB_8888
                }
                // JPEG has no alpha channel, so when the request allows it ARGB_8888 is narrowed
                // to RGB_565, which uses half the memory.
                if (decodeOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 &&
                    options.outMimeType == "image/jpeg"
                ) {
                    config = Bitmap.Config.RGB_565
                }
                // A source decoded as RGBA_F16 on API 26+ keeps that config unless a hardware
                // bitmap was asked for.
                options.inPreferredConfig = if (sdk >= 26 && options.outConfig == Bitmap.Config.RGBA_F16 &&
                    config != Bitmap.Config.HARDWARE
                ) Bitmap.Config.RGBA_F16 else config
                val sourceMetadata = bitmapSource.metadata()
                // Resource images at original size are scaled by the platform from the resource
                // density to the display density, without sampling.
                if (sourceMetadata is ResourceMetadata && targetSize == TargetSize.ORIGINAL) {
                    options.inSampleSize = 1
                    options.inScaled = true
                    options.inDensity = sourceMetadata.density
                    options.inTargetDensity = context.resources.displayMetrics.densityDpi
                } else {
                    val outWidth = options.outWidth
                    if (outWidth > 0) {
                        val outHeight = options.outHeight
                        if (outHeight > 0) {
                            // For 90 and 270 degree rotations the stored width and height are
                            // swapped so the target is compared with the image as it will be
                            // shown.
                            val srcWidth = if (rotation != 90 && rotation != 270) outWidth else outHeight
                            val srcHeight = if (rotation != 90 && rotation != 270) outHeight else outWidth
                            val scaleMode = decodeOptions.scale
                            val dstWidth = if (targetSize == TargetSize.ORIGINAL) {
                                srcWidth
                            } else {
                                DimensionUtils.toPx(targetSize.width, scaleMode)
                            }
                            val dstHeight = if (targetSize == TargetSize.ORIGINAL) {
                                srcHeight
                            } else {
                                DimensionUtils.toPx(targetSize.height, scaleMode)
                            }
                            // Sample sizes are powers of two from integer division: 4000x3000 into
                            // 1000x1000 gives 4 and 2, so scale ordinal 0 takes 2 and ordinal 1
                            // takes 4. A target larger than the source gives 0, which is raised to
                            // 1.
                            val widthSample = Integer.highestOneBit(srcWidth / dstWidth)
                            val heightSample = Integer.highestOneBit(srcHeight / dstHeight)
                            var sampleSize = when (scaleMode.ordinal) {
                                0 -> min(widthSample, heightSample)
                                1 -> max(widthSample, heightSample)
                                else -> throw NoWhenBranchMatchedException()
                            }
                            if (sampleSize < 1) {
                                sampleSize = 1
                            }
                            options.inSampleSize = sampleSize
                            val sample = sampleSize.toDouble()
                            // The remaining scale is measured against the already sampled size:
                            // with sample 2, the image above is 2000x1500, giving 0.5 and about
                            // 0.667, and ordinal 0 takes 0.667.
                            val widthScale = dstWidth / (srcWidth / sample)
                            val heightScale = dstHeight / (srcHeight / sample)
                            var scaleFactor = when (scaleMode.ordinal) {
                                0 -> max(widthScale, heightScale)
                                1 -> min(widthScale, heightScale)
                                else -> throw NoWhenBranchMatchedException()
                            }
                            if (decodeOptions.noUpscale && scaleFactor > 1.0) {
                                scaleFactor = 1.0
                            }
                            val isExact = scaleFactor == 1.0
                            options.inScaled = !isExact
                            if (!isExact) {
                                if (scaleFactor > 1.0) {
                                    // BitmapFactory scales by inTargetDensity divided by
                                    // inDensity; anchoring one side at Int.MAX_VALUE expresses the
                                    // factor as exactly as an integer ratio allows, for example
                                    // 0.667 as MAX_VALUE over MAX_VALUE times 0.667.
                                    options.inDensity = (Int.MAX_VALUE / scaleFactor).roundToInt()
                                    options.inTargetDensity = Int.MAX_VALUE
                                } else {
                                    options.inDensity = Int.MAX_VALUE
                                    options.inTargetDensity = (Int.MAX_VALUE * scaleFactor).roundToInt()
                                }
                            }
                        } else {
                            // Unknown bounds, where a dimension is zero or negative, decode at
                            // full size with no scaling.
                            options.inSampleSize = 1
                            options.inScaled = false
                        }
                    } else {
                        options.inSampleSize = 1
                        options.inScaled = false
                    }
                }
                // The full decode consumes the buffered source, and use closes it afterwards.
                var decoded = buffered.use {
                    BitmapFactory.decodeStream(SourceInputStream(buffered, 1), null, options)
                }
                val decodeError = guarded.exception
                if (decodeError != null) {
                    throw decodeError
                }
                if (decoded == null) {
                    throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
                }
                // Setting the display density stops the drawable from scaling the bitmap again
                // when it is drawn.
                decoded.density = context.resources.displayMetrics.densityDpi
                if (isFlipped || rotation > 0) {
                    // The mirror and then the rotation pivot on the bitmap's center, so the result
                    // can extend into negative coordinates; the mapped bounds give the translation
                    // that moves it back to the origin.
                    val matrix = Matrix()
                    val centerX = decoded.width / 2.0f
                    val centerY = decoded.height / 2.0f
                    if (isFlipped) {
                        matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                    }
                    if (rotation > 0) {
                        matrix.postRotate(rotation.toFloat(), centerX, centerY)
                    }
                    val width = decoded.width.toFloat()
                    val height = decoded.height.toFloat()
                    val rect = RectF(0.0f, 0.0f, width, height)
                    // For example, a 100x50 bitmap rotated 90 degrees about (50,25) maps to
                    // (25,-25,75,75); translating by (-25,25) gives (0,0,50,100), matching the
                    // 50x100 bitmap created below.
                    matrix.mapRect(rect)
                    val left = rect.left
                    if (left != 0.0f || rect.top != 0.0f) {
                        matrix.postTranslate(-left, -rect.top)
                    }
                    val transformed: Bitmap
                    if (rotation != 90 && rotation != 270) {
                        val bitmapWidth = decoded.width
                        val bitmapHeight = decoded.height
                        val bitmapConfig = decoded.config
                        transformed = Bitmap.createBitmap(
                            bitmapWidth, bitmapHeight,
                            bitmapConfig ?: Bitmap.Config.ARGB_8888
                        )
                    } else {
                        val bitmapHeight = decoded.height
                        val bitmapWidth = decoded.width
                        val bitmapConfig = decoded.config
                        transformed = Bitmap.createBitmap(
                            bitmapHeight, bitmapWidth,
                            bitmapConfig ?: Bitmap.Config.ARGB_8888
                        )
                    }
                    Canvas(transformed).drawBitmap(decoded, matrix, BitmapPaints.paint)
                    // The source bitmap is recycled once it has been copied into the transformed
                    // one, and only the transformed bitmap is kept.
                    decoded.recycle()
                    decoded = transformed
                }
                val resources = context.resources
                val drawable = BitmapDrawable(resources, decoded)
                // The result is marked as sampled when the decode used a sample size above 1 or
                // any density scaling.
                val isSampled = options.inSampleSize > 1 || options.inScaled
                DrawableResult(drawable, isSampled)
            }
            21 -> androidx.lifecycle.b0_2.g(target as androidx.lifecycle.p0_2)
            22 -> WorkContinuationImpl.a(target as WorkContinuationImpl)
            23 -> (target as PreferenceUtils).lastCancelAllTimeMillis
            24 -> PruneWorkRunnableKt.a(target as WorkDatabase)
            25 -> {
                // Returns a new back callback bound to the host.
                val host = target as BackHost
                BackCallback(host)
            }
            // Returns the target unchanged.
            26 -> target
            27 -> {
                // Returns the handler's result for the node's current position, or null when the
                // position is unspecified or invalid.
                val node = target as PointerNode
                val position = node.position
                // The packed constant marks an unspecified position
                if ((position.value as PackedPoint).packed != 9205357640488583168L &&
                    !PackedPoint.isInvalid((position.value as PackedPoint).packed)
                ) node.handler.resolve((position.value as PackedPoint).packed) else null
            }
            28 -> {
                // Saves the entry's current value with its saver and returns what the saver
                // produces; an entry whose value is still null is rejected.
                val entry = target as SaveableEntry
                val saver = entry.saver
                val value = entry.value ?: throw IllegalArgumentException("Value should be initialized")
                saver.save(entry, value)
            }
            else -> {
                // Returns the saved-state bundle only when a saver exists and writes at least one
                // entry into it; a missing saver or an empty bundle returns null.
                val stateSaver = (target as RegistryHolder).stateSaver
                var result: Any? = null
                if (stateSaver != null) {
                    val bundle = Bundles.of()
                    stateSaver.saveTo(bundle)
                    if (!bundle.isEmpty) {
                        result = bundle
                    }
                }
                result
            }
        }
    }
}
