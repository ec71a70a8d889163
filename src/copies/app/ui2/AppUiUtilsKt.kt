/*
 * Gathers top-level helpers for an Android app whose UI runs on a composer that tracks groups,
 * remembered slots and restart scopes. loadVectorPainter turns a drawable resource into a painter:
 * vector XML is parsed into a tree cached per theme through weak references, and other resources
 * are decoded as bitmaps and remembered. The composable functions after it build the notification
 * banner, the banner action, a scrollable list and a lifecycle observer. Each one computes dirty
 * bits from its arguments, skips its body when nothing changed, and stores a restart block at the
 * end. The rest are standalone helpers for packing bits, parsing integers, deleting files, SQLite
 * change queries, JSON-driven share intents and a SharedPreferences list of dismissed notification
 * ids.
 */
@file:JvmName("AppUiUtilsKt")

package app.ui2

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.StrictMode
import android.util.Log
import android.util.TypedValue
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillId
import androidx.lifecycle.LifecycleOwner
import appstate.AppState
import appstate.StateRestartLambda
import autofill.AutofillApi
import bannerhost.BannerHost
import banners.ShowNotificationBanner
import banners.ShowNotificationLambda
import base.FailureBox
import base.ResourceLoadException
import bridge.DigitTable
import bridge.RangeList
import callbacks.Action
import callbacks.Callback
import callbacks.EffectBlock
import checks.ArgumentChecks
import closing.CloseHelper
import com.evrodex.MainActivity
import compat.AutofillIdHolder
import compat.LayoutSuppression
import composelambdas.ComposableLambdas
import app.config.AppConfig
import app.config.BannerConfig
import dialogs.ExitAppDialog
import drawables.DrawableManager
import files.FilePath
import files.FileSystemHelper
import geometry.SizeValue
import gesture.GestureLambda
import gesture.ModifierChain
import gesture.ScrollInsets
import graphics.BaseBrush
import graphics.BitmapPainterHolder
import graphics.ColorConversions
import graphics.ColorFilterValue
import graphics.ColorKeys
import graphics.GraphicsHost
import graphics.ShaderBrush
import graphics.SolidBrush
import layout.BoxPolicies
import layout.ColumnPolicies
import layout.InsetsHolders
import layout.InsetsRegistry
import layout.ScrollDensity
import layout.ScrollFlags
import layout.ScrollStateHolder
import layout.SizeModifiers
import layout.VerticalArrangements
import lazycore.EffectRestartLambda
import lazycore.ListMeasurePolicy
import lazycore.PrefetchSchedulers
import lazycore.ScrollContainer
import lazylist.ListLayoutInfo
import lazylist.ListRestartLambda
import lazylist.ScrollHandlerCompat
import lazylist.ScrollNestedHandler
import lazylist.ScrollParams
import lazylist.ScrollState
import lifecyclecompose.LifecycleLocals
import lifecyclecompose.LifecycleObserverHolder
import listitems.ContentLambda
import listitems.ScrollCoordinator
import listitems.StatePropertyRef
import lists.BackedList
import lists.EmptyLists
import locals.AndroidLocals
import locals.UiLocals
import materialize.ModifierMaterializer
import modifiers.Alignments
import modifiers.EmptyModifier
import modifiers.UiModifier
import notifications.BannerViewEffect
import notifications.ConfigSyncEffect
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException
import painting.BitmapPainterAdapter
import painting.ImagePainter
import pathdata.PathNodes
import props.PropertySource
import rescache.TypedValueCache
import rescache.VectorCache
import rescache.VectorCacheEntry
import rescache.VectorCacheKey
import resread.ResourceReader
import runtime.ComposeRuntime
import runtime.ComposeSlots
import runtime.ReadableState
import runtime.SlotMarker
import runtime.UiComposer
import runtime.WritableState
import scopes.ScopeHandle
import scrolling.EffectLambda
import scrolling.ScrollOrientation
import scrolling.ScrollSpec
import share.FileShareRunnable
import slots.MarkerFrame
import sqlite.SqlConnection
import startup.ActionRestartLambda
import app.startup.ExitAppAction
import app.startup.Logger
import strings.StringConcat
import units.DensityScale
import units.LayoutDirectionValue
import vector.GroupData
import vector.PathGroup
import vector.PathLeaf
import vector.VectorBuilder
import vector.VectorBuilderKt
import vector.VectorDefaults
import vector.VectorPainter
import vector.VectorRoot
import vectorxml.VectorAttrs
import vectorxml.VectorParser
import viewinterop.AndroidViewHolder
import viewlambdas.LifecycleRestartLambda
import viewlambdas.ViewFactoryLambda
import app.wrapper.DelegatingWrapper
import wrapper.WrapperHolder
import java.io.Closeable
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Reader
import java.io.Serializable
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Callable

@JvmField
var appContext: Context? = null

@JvmField
var cachedFlag: Boolean? = null

@Volatile
@JvmField
var cachedHolder: WrapperHolder? = null

@Volatile
@JvmField
var cachedHelper: DelegatingWrapper? = null

/**
 * Starts true. transitionSuppressedCompat sets it to false the first time the suppression call is
 * missing below API 29, and after that the call is no longer tried.
 */
@JvmField
var useNewApi: Boolean = true

// Picks the vertical (low 32 bits) or horizontal (high 32 bits) half of the packed size.
fun extractOrientedOffset(layoutInfo: ListLayoutInfo, orientation: ScrollOrientation): Int =
    (if (orientation == ScrollOrientation.Vertical) layoutInfo.packedSize and 0xffffffffL
    else layoutInfo.packedSize shr 32).toInt()

// Loads a resource as a painter: ".xml" resources are parsed as vector drawables and cached per theme,
// everything else is decoded as a bitmap.
fun loadVectorPainter(id: Int, maskN: Int, composer: UiComposer): ImagePainter {
    // Context, resources, both caches and density all come from composition locals, so the result
    // follows whatever the surrounding composition provides.
    val context = composer.consume(AndroidLocals.context) as Context
    val resources = composer.consume(AndroidLocals.resources) as Resources

    // The TypedValue cache is shared, so the lookup and insert happen under its lock. On a miss
    // the id is resolved once with reference resolution on, which is the third argument of
    // getValue, and the result is stored. A hit skips the Resources call entirely.
    val resourceCache = composer.consume(AndroidLocals.typedValueCache) as TypedValueCache
    val typedValue = synchronized(resourceCache) {
        var value = resourceCache.table.get(id) as TypedValue?
        if (value == null) {
            value = TypedValue()
            resources.getValue(id, value, true)
            val table = resourceCache.table
            // insertionIndex gives the slot for this id. The key and value arrays are written at
            // the same index so the pair stays together.
            val index = table.insertionIndex(id)
            val slots = table.values
            val previous = slots[index]
            table.keys[index] = id
            slots[index] = value
        }
        value
    }

    // The resolved value's string picks the branch. A name ending in .xml goes through the vector
    // parser, while a null string or any other suffix falls through to the bitmap path at the end.
    val string = typedValue.string
    if (string != null && string.endsWith(".xml")) {
        // The vector and bitmap branches open groups with different keys. Each branch closes its
        // own group with endGroup(false) before returning.
        composer.startGroup(-1771798434)
        val theme = context.theme
        // These are the configuration bits of the resource value itself. They are merged later
        // with the bits gathered while reading attributes, and the result is stored in the cache
        // entry.
        val changingConfigurations = typedValue.changingConfigurations

        val cache = composer.consume(AndroidLocals.vectorCache) as VectorCache
        // Entries are keyed by theme and id and held through WeakReference. A cleared reference
        // reads as null here, so the XML is parsed again.
        val cacheKey = VectorCacheKey(theme, id)
        val reference = cache.entries.get(cacheKey) as WeakReference<*>?
        var cacheEntry = if (reference != null) reference.get() as VectorCacheEntry? else null
        if (cacheEntry == null) {
            val parser = resources.getXml(id)

            // Skips prolog events until the first START_TAG (2) or END_DOCUMENT (1). Reaching the
            // end first means the resource has no element, and it is rejected.
            var type = parser.next()
            while (type != 2 && type != 1) {
                type = parser.next()
            }
            if (type != 2) {
                throw XmlPullParserException("No start tag found")
            }
            // Only a vector root element is accepted. Any other root name throws
            // IllegalArgumentException.
            if (parser.name != "vector") {
                throw IllegalArgumentException("Only VectorDrawables and rasterized asset types are supported ex. PNG, JPG, WEBP")
            }
            val attrs = Xml.asAttributeSet(parser)
            val vectorParser = VectorParser(parser)
            // Every attribute read below is followed by updateConfig with the array's changing
            // configurations. vectorParser.configurations is merged into the cache entry at the
            // end.
            val attributes = ResourceReader.obtain(resources, theme, attrs, VectorAttrs.ROOT)
            vectorParser.updateConfig(attributes.changingConfigurations)
            // The autoMirrored value is read only when that attribute is present in the XML;
            // otherwise it is false.
            val autoMirrored = if (!ResourceReader.hasAttribute(parser, "autoMirrored")) false else attributes.getBoolean(5, false)
            vectorParser.updateConfig(attributes.changingConfigurations)

            // A missing viewport attribute falls back to 0, which then fails the positive-size
            // check. Both viewport sizes are therefore required.
            val width = vectorParser.getNamedFloat(attributes, "viewportWidth", 7, 0.0f)
            val height = vectorParser.getNamedFloat(attributes, "viewportHeight", 8, 0.0f)
            if (width <= 0.0f) {
                throw XmlPullParserException(attributes.positionDescription + "<VectorGraphic> tag requires viewportWidth > 0")
            }
            if (height <= 0.0f) {
                throw XmlPullParserException(attributes.positionDescription + "<VectorGraphic> tag requires viewportHeight > 0")
            }

            // Index 3 supplies the width and index 2 the height, as their later use for
            // intrinsicWidth and intrinsicHeight shows. Both default to 0.
            val dimension = attributes.getDimension(3, 0.0f)
            vectorParser.updateConfig(attributes.changingConfigurations)
            val dimension1 = attributes.getDimension(2, 0.0f)
            vectorParser.updateConfig(attributes.changingConfigurations)

            val tintColors: Long
            // A tint that is still an unresolved theme attribute (TypedValue type 2) counts as
            // unspecified. Otherwise the color state list's default color is used, and a null list
            // also gives the unspecified tint.
            if (attributes.hasValue(1)) {
                val typedValue2 = TypedValue()
                attributes.getValue(1, typedValue2)
                if (typedValue2.type == 2) {
                    tintColors = ColorKeys.UNSPECIFIED
                } else {
                    val colorStateList = ResourceReader.colorStateList(attributes, parser, theme)
                    vectorParser.updateConfig(attributes.changingConfigurations)
                    tintColors = if (colorStateList != null) {
                        ColorConversions.of(colorStateList.defaultColor)
                    } else {
                        ColorKeys.UNSPECIFIED
                    }
                }
            } else {
                tintColors = ColorKeys.UNSPECIFIED
            }

            // A missing tint mode reads as -1. The listed codes map to blend values, for example
            // 14 gives 13, and every other code, including -1, falls back to 5.
            val tintMode = attributes.getInt(6, -1)
            vectorParser.updateConfig(attributes.changingConfigurations)
            val blendMode = when (tintMode) {
                3 -> 3
                5 -> 5
                9 -> 9
                14 -> 13
                15 -> 14
                16 -> 12
                else -> 5
            }

            // getDimension returns pixels, so dividing by display density gives the intrinsic size
            // in dp. For example, 72 px at density 3.0 gives 24.
            val intrinsicWidth = dimension / resources.displayMetrics.density
            val intrinsicHeight = dimension1 / resources.displayMetrics.density

            // The root array is recycled before the walk, because each child element obtains its
            // own typed array.
            attributes.recycle()

            // Open groups live on a stack whose bottom entry is the root. Elements are always
            // added to the top entry, and a popped entry is turned into a PathGroup inside the
            // entry below it.
            val groupStack = ArrayList<GroupData>()
            val rootGroup = GroupData()
            groupStack.add(rootGroup)

            // Number of clip-path groups opened inside the current group.
            var clipping = 0
            // Walks events until END_DOCUMENT, and also stops at an END_TAG reported at depth 0.
            // The walk starts on the vector start tag, which matches none of the element names
            // handled below.
            while (parser.eventType != 1 && (parser.depth >= 1 || parser.eventType != 3)) {
                // Reset for every event. A group is therefore stored with an empty list, and only
                // path and clip-path elements carry parsed node data.
                var pathData: List<*> = EmptyLists.instance

                val xmlParser = vectorParser.xmlParser
                val clipPathHandler = vectorParser.pathParser
                val eventType = xmlParser.eventType

                // Only a group end tag does anything. It pops the clip-path entries opened inside
                // the group plus the group itself, attaching each to the entry below. A group that
                // held two clip-paths has clipping 2 and gets three pops.
                if (eventType != 2) {
                    if (eventType == 3 && "group" == xmlParser.name) {
                        for (i in 0..clipping) {
                            val group = groupStack.removeAt(groupStack.size - 1)
                            groupStack[groupStack.size - 1].children.add(
                                PathGroup(group.name, group.rotation, group.pivotX, group.pivotY, group.scaleX,
                                    group.scaleY, group.translateX, group.translateY, group.clipPathData, group.children)
                            )
                        }
                        clipping = 0
                    }
                } else {
                    when (xmlParser.name) {
                        "group" -> {
                            // Group transforms default to identity: rotation, pivots and
                            // translations are 0 and both scales are 1. A missing name becomes an
                            // empty string.
                            val attributes2 = ResourceReader.obtain(resources, theme, attrs, VectorAttrs.GROUP)
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            val rotation = vectorParser.getNamedFloat(attributes2, "rotation", 5, 0.0f)
                            val pivotX = attributes2.getFloat(1, 0.0f)
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            val pivotY = attributes2.getFloat(2, 0.0f)
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            val scaleX = vectorParser.getNamedFloat(attributes2, "scaleX", 3, 1.0f)
                            val scaleY = vectorParser.getNamedFloat(attributes2, "scaleY", 4, 1.0f)
                            val translateX = vectorParser.getNamedFloat(attributes2, "translateX", 6, 0.0f)
                            val translateY = vectorParser.getNamedFloat(attributes2, "translateY", 7, 0.0f)

                            val groupName = attributes2.getString(0)
                            vectorParser.updateConfig(attributes2.changingConfigurations)
                            val name = groupName ?: ""

                            attributes2.recycle()
                            val defaultNodes = VectorDefaults.initial
                            groupStack.add(GroupData(name, rotation, pivotX, pivotY, scaleX, scaleY, translateX, translateY, pathData))
                        }

                        "path" -> {
                            val attributes2 = ResourceReader.obtain(resources, theme, attrs, VectorAttrs.PATH)
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            // pathData must be present as an attribute in the android namespace.
                            // It is checked on the parser directly, before the typed read at index
                            // 2.
                            if (xmlParser.getAttributeValue("http://schemas.android.com/apk/res/android", "pathData") == null) {
                                throw IllegalArgumentException("No path data available")
                            }

                            val pathName = attributes2.getString(0)
                            vectorParser.updateConfig(attributes2.changingConfigurations)
                            val name = pathName ?: ""

                            val pathString = attributes2.getString(2)
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            // A null path string leaves pathData as the empty list set at the
                            // start of this event.
                            if (pathString == null) {
                                val defaultNodes = VectorDefaults.initial
                            } else {
                                pathData = PathNodes.parse(clipPathHandler, pathString)
                            }

                            // The fillColor and strokeColor attributes may each resolve to a plain
                            // color or to a shader, and both are checked below.
                            val fillBrush = ResourceReader.brush(attributes2, vectorParser.xmlParser, theme, "fillColor", 1)
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            val fillOpacity = vectorParser.getNamedFloat(attributes2, "fillAlpha", 12, 1.0f)
                            // Cap and join are read only when the attribute is present. Values 0
                            // to 2 pass through unchanged, and an absent attribute (-1) or any
                            // unknown code becomes 0.
                            val lineCapType = if (!ResourceReader.hasAttribute(vectorParser.xmlParser, "strokeLineCap")) {
                                -1
                            } else {
                                attributes2.getInt(8, -1)
                            }
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            val lineCap = when (lineCapType) {
                                0 -> 0
                                1 -> 1
                                2 -> 2
                                else -> 0
                            }

                            val lineJoinType = if (!ResourceReader.hasAttribute(vectorParser.xmlParser, "strokeLineJoin")) {
                                -1
                            } else {
                                attributes2.getInt(9, -1)
                            }
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            val lineJoin = when (lineJoinType) {
                                0 -> 0
                                1 -> 1
                                2 -> 2
                                else -> 0
                            }

                            // Defaults used when attributes are absent: miter limit 4, stroke
                            // width 1, both alphas 1, trim start 0, trim end 1 and trim offset 0.
                            val miterLimit = vectorParser.getNamedFloat(attributes2, "strokeMiterLimit", 10, 4.0f)
                            val strokeBrush = ResourceReader.brush(attributes2, vectorParser.xmlParser, theme, "strokeColor", 3)
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            val strokeOpacity = vectorParser.getNamedFloat(attributes2, "strokeAlpha", 11, 1.0f)
                            val strokeWidth = vectorParser.getNamedFloat(attributes2, "strokeWidth", 4, 1.0f)
                            val trimEnd = vectorParser.getNamedFloat(attributes2, "trimPathEnd", 6, 1.0f)
                            val trimOffset = vectorParser.getNamedFloat(attributes2, "trimPathOffset", 7, 0.0f)
                            val trimStart = vectorParser.getNamedFloat(attributes2, "trimPathStart", 5, 0.0f)

                            // fillType is 0 when absent. When the leaf is built, 0 stays 0 and
                            // every other value becomes 1.
                            val fillType = if (!ResourceReader.hasAttribute(vectorParser.xmlParser, "fillType")) {
                                0
                            } else {
                                attributes2.getInt(13, 0)
                            }
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            attributes2.recycle()

                            // A paint is kept only when it has a shader or a non-zero color, and a
                            // shader wins over the color. Color 0 with no shader leaves that paint
                            // null, so nothing is drawn for it.
                            val fillShader = fillBrush.shader as Shader?
                            val validFill: BaseBrush? = if (fillShader != null || fillBrush.color != 0) {
                                if (fillShader != null) ShaderBrush(fillShader)
                                else SolidBrush(ColorConversions.of(fillBrush.color))
                            } else null

                            val strokeShader = strokeBrush.shader as Shader?
                            val validStroke: BaseBrush? = if (strokeShader != null || strokeBrush.color != 0) {
                                if (strokeShader != null) ShaderBrush(strokeShader)
                                else SolidBrush(ColorConversions.of(strokeBrush.color))
                            } else null

                            // The finished path becomes a leaf of whichever entry is on top of the
                            // stack, which may be an open clip-path entry.
                            groupStack[groupStack.size - 1].children.add(
                                PathLeaf(name, pathData, if (fillType == 0) 0 else 1,
                                    validFill, fillOpacity, validStroke, strokeOpacity,
                                    strokeWidth, lineCap, lineJoin, miterLimit,
                                    trimStart, trimEnd, trimOffset)
                            )
                        }

                        "clip-path" -> {
                            // A clip-path is pushed as an entry with identity transform that
                            // carries the clip nodes. Its own end tag is not handled, so it stays
                            // open and wraps the following siblings until the enclosing group ends
                            // or the walk finishes.
                            val attributes2 = ResourceReader.obtain(resources, theme, attrs, VectorAttrs.CLIP_PATH)
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            val clipName = attributes2.getString(0)
                            vectorParser.updateConfig(attributes2.changingConfigurations)
                            val name = clipName ?: ""

                            val clipData = attributes2.getString(1)
                            vectorParser.updateConfig(attributes2.changingConfigurations)

                            if (clipData == null) {
                                val defaultNodes = VectorDefaults.initial
                            } else {
                                pathData = PathNodes.parse(clipPathHandler, clipData)
                            }

                            attributes2.recycle()
                            groupStack.add(GroupData(name, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, pathData))
                            // Counts the clip entries opened since the last group end, so that end
                            // can pop them together with the group.
                            clipping++
                        }
                    }
                }
                parser.next()
            }

            // Merges the resource value's configuration bits with those from every attribute read,
            // so the entry records which configuration changes affect it.
            val combinedConfigurations = changingConfigurations or vectorParser.configurations

            // Any entries still open, such as clip-path entries at root level, are folded into
            // their parents until only the root remains.
            while (groupStack.size > 1) {
                val group = groupStack.removeAt(groupStack.size - 1)
                groupStack[groupStack.size - 1].children.add(
                    PathGroup(group.name, group.rotation, group.pivotX, group.pivotY, group.scaleX,
                        group.scaleY, group.translateX, group.translateY, group.clipPathData, group.children)
                )
            }
            val rootTree = PathGroup(rootGroup.name, rootGroup.rotation, rootGroup.pivotX, rootGroup.pivotY, rootGroup.scaleX,
                rootGroup.scaleY, rootGroup.translateX, rootGroup.translateY, rootGroup.clipPathData, rootGroup.children)
            // The root gets an empty name. Intrinsic sizes are in dp, and the viewport is in its
            // own units.
            val vectorRoot = VectorRoot("", intrinsicWidth, intrinsicHeight, width, height, rootTree, tintColors, blendMode, autoMirrored)
            cacheEntry = VectorCacheEntry(vectorRoot, combinedConfigurations)
            // The entry is held only weakly, so it may be collected once nothing else references
            // it. The next call then parses the XML again.
            cache.entries.put(cacheKey, WeakReference(cacheEntry))
        }

        // The painter is remembered and rebuilt only when density or the vector's generationKey
        // changes. Both go into one Long: generationKey as float bits in the high 32 and density
        // bits in the low 32.
        val vectorContent = cacheEntry.vector
        val density = composer.consume(UiLocals.density) as DensityScale
        val generationKey = vectorContent.generationKey.toFloat()
        val densityValue = density.density()
        val keyBits = generationKey.toRawBits().toLong()
        val changed = composer.changedLong((densityValue.toRawBits().toLong() and 0xffffffffL) or (keyBits shl 32))
        var remembered = composer.rememberedValue()
        if (changed || remembered === ComposeSlots.empty) {
            val builder = VectorBuilder()
            VectorBuilderKt.fill(builder, vectorContent.root)
            // The default size is converted from dp to pixels and packed width-high, height-low. A
            // NaN viewport dimension falls back to the matching pixel value, otherwise the
            // viewport size is used as the intrinsic size.
            val widthPx = density.dpToPx(vectorContent.defaultWidth)
            val heightPx = density.dpToPx(vectorContent.defaultHeight)
            val contentSize = (widthPx.toRawBits().toLong() shl 32) or (heightPx.toRawBits().toLong() and 0xffffffffL)
            val viewportWidth = vectorContent.viewportWidth
            val viewportHeight = vectorContent.viewportHeight
            val finalWidth = if (viewportWidth.isNaN()) Float.fromBits((contentSize shr 32).toInt()) else viewportWidth
            val finalHeight = if (viewportHeight.isNaN()) Float.fromBits((contentSize and 0xffffffffL).toInt()) else viewportHeight
            val packedIntrinsics = (finalWidth.toRawBits().toLong() shl 32) or (0xffffffffL and finalHeight.toRawBits().toLong())

            val painter = VectorPainter(builder)
            val vectorName = vectorContent.name
            val colorFilter = vectorContent.tintColor
            val blendMode = vectorContent.tintBlendMode
            // 16 marks an unspecified tint colour, in which case no filter is applied
            val filterValue = if (colorFilter != 16L) ColorFilterValue(colorFilter, blendMode) else null
            val autoMirror = vectorContent.autoMirror
            // Size, mirroring, tint filter, intrinsic size and name are all set before the painter
            // is stored in the slot.
            painter.size.value = SizeValue(contentSize)
            painter.autoMirror.value = autoMirror
            val renderer = painter.renderer
            renderer.colorFilter.value = filterValue
            renderer.intrinsicSize.value = SizeValue(packedIntrinsics)
            renderer.name = vectorName
            composer.storeRemembered(painter)
            remembered = painter
        }
        val painter = remembered as VectorPainter
        composer.endGroup(false)
        return painter
    }

    // Bitmap path: the remembered BitmapPainterHolder is rebuilt when the resource string, the id
    // or the theme changes.
    composer.startGroup(-1771643000)
    val theme = context.theme
    // maskN carries the caller's knowledge about id in bits 1 to 3. A field of 4 means changed
    // without asking the composer, and 2 means unchanged. Other values ask changedInt; for
    // example, 0 gives (0 xor 6) = 6 > 4, while 2 gives 4, which does not.
    val changedId = composer.changedObject(string) or
        ((((maskN and 0xe) xor 6) > 4 && composer.changedInt(id)) || (maskN and 6) == 4)
    val changedTheme = composer.changedObject(theme) or changedId
    var remembered = composer.rememberedValue()
    if (changedTheme || remembered === ComposeSlots.empty) {
        try {
            // A non-vector resource must load as a BitmapDrawable, or the cast fails. Any
            // exception here is rethrown as ResourceLoadException naming the resource string.
            val drawableResource = resources.getDrawable(id, null)
            val bitmap = (drawableResource as BitmapDrawable).bitmap
            remembered = BitmapPainterHolder(bitmap)
        } catch (e: Exception) {
            throw ResourceLoadException("Error attempting to load resource: $string", e)
        }
        composer.storeRemembered(remembered)
    }
    val painterHolder = remembered as BitmapPainterHolder
    // A new adapter wraps the remembered holder on every call, while the holder and its bitmap are
    // reused.
    val painter = BitmapPainterAdapter(painterHolder)
    composer.endGroup(false)
    return painter
}

@Throws(IOException::class)
fun readFully(reader: Reader): String {
    // Copies in 8192-char chunks until read returns a negative count. An empty reader yields an
    // empty string, and the reader is left open.
    val writer = StringWriter()
    val buffer = CharArray(8192)
    var read = reader.read(buffer)
    while (read >= 0) {
        writer.write(buffer, 0, read)
        read = reader.read(buffer)
    }
    return writer.toString()
}

inline fun Array<Any?>.fillWithNull(from: Int, to: Int) {
    // from is inclusive and to is exclusive. When from >= to nothing changes, and indices outside
    // the array throw.
    for (i in from..<to) this[i] = null
}

/**
 * Saturates instead of wrapping: 3,000,000,000 gives Int.MAX_VALUE, where toInt() alone would give
 * -1,294,967,296.
 */
fun Long.clampToInt(): Int =
    if (this > Int.MAX_VALUE) Int.MAX_VALUE
    else if (this < Int.MIN_VALUE) Int.MIN_VALUE
    else toInt()

fun MarkerFrame.setLocalSlot(offset: Int, value: Any?) {
    // The index is the current slot, minus the top frame's base offset, plus offset. With
    // currentSlot 10, baseOffset 4 and offset 1 it writes slot 7. There must be at least one
    // frame.
    slots[currentSlot - frames[frameCount - 1].baseOffset + offset] = value
}

fun MarkerFrame.setTwoLocalSlots(offsetA: Int, valueA: Any?, offsetB: Int, valueB: Any?) {
    // Computes the shared base once and writes both slots relative to it, using the same indexing
    // as setLocalSlot.
    val base = currentSlot - frames[frameCount - 1].baseOffset
    val slotArray = slots
    slotArray[offsetA + base] = valueA
    slotArray[base + offsetB] = valueB
}

@Throws(JSONException::class)
fun shareFromJson(activity: MainActivity, data: String?) {
    // A null payload sends nothing. Malformed JSON throws JSONException from the constructor
    // before any intent is sent.
    if (data == null) return

    val json = JSONObject(data)
    val intent = Intent()
    intent.action = "android.intent.action.SEND"
    intent.type = "text/plain"
    // text and url both go under the EXTRA_TEXT key. When both are present, the later url value
    // replaces the text.
    if (json.has("text")) {
        intent.putExtra("android.intent.extra.TEXT", json.getString("text"))
    }
    if (json.has("url")) {
        intent.putExtra("android.intent.extra.TEXT", json.getString("url"))
    }
    // The chooser is titled with the title value, or with Share when that key is absent.
    activity.startActivity(Intent.createChooser(intent, if (json.has("title")) json.getString("title") else "Share"))
}

// True when data begins with every byte of prefix.
fun startsWithBytes(data: ByteArray, prefix: ByteArray?): Boolean {
    // A null prefix, or data shorter than the prefix, gives false. An empty prefix gives true for
    // any data.
    if (prefix != null && data.size >= prefix.size) {
        for (i in prefix.indices) {
            if (data[i] != prefix[i]) {
                return false
            }
        }
        return true
    }
    return false
}

fun transitionSuppressedCompat(group: ViewGroup, input: Boolean) {
    // From API 29 on, the suppression call is made directly, with no fallback.
    if (Build.VERSION.SDK_INT >= 29) {
        LayoutSuppression.suppressLayout(group, input)
        return
    }
    // Older versions try the same call. A NoSuchMethodError clears useNewApi, so every later call
    // on those versions returns without doing anything.
    if (useNewApi) {
        try {
            LayoutSuppression.suppressLayout(group, input)
            return
        } catch (e: NoSuchMethodError) {
            useNewApi = false
            return
        }
    }
}

fun throwIfFailed(value: Any?) {
    // Pairs with markerFailure: a FailureBox has its stored exception rethrown, and any other
    // value is ignored.
    if (value is FailureBox) throw value.exception
}

fun Collection<*>.toIntArrayFrom(): IntArray {
    // A RangeList has its start-to-end slice of the backing array copied directly. Any other
    // collection is converted element by element.
    if (this is RangeList) {
        return Arrays.copyOfRange(this.array, this.start, this.end)
    }
    val arr = toTypedArray()
    val result = IntArray(arr.size)
    for (i in result.indices) {
        val e = arr[i]
        // Each element must be a Number, and fractional values are truncated by toInt. A null or
        // non-numeric element makes the cast throw.
        result[i] = (e as Number).toInt()
    }
    return result
}

/**
 * Parses an optional leading '-' followed by decimal digits into a Long first. The result is
 * returned only when it also fits in Int; an empty string or a lone '-' gives null.
 */
fun String.parseIntOrNull(): Int? {
    val parsed: Long? = run {
        if (isEmpty()) return@run null
        var start = 0
        if (this[0] == '-') {
            start = 1
        }
        if (start == length) return@run null

        // Need at least one digit
        var index = start + 1
        // Characters at or above 0x80 get -1. Only table values 0 to 9 count as digits, so
        // anything else ends the parse with null.
        val first = this[start]
        val firstDigit: Byte = if (first < '\u0080') {
            DigitTable.digits[first.code]
        } else {
            val table = DigitTable.digits
            (-1).toByte()
        }
        if (firstDigit < 0 || firstDigit >= 10) return@run null

        // Accumulates negatively so that Long.MIN_VALUE stays representable.
        var accumulator = -firstDigit.toLong()
        val radix = 10L
        // limit is the most negative value that can still be multiplied by 10. Once accumulator <
        // limit, the next multiply would overflow, so the digit is rejected first.
        val limit = Long.MIN_VALUE / radix
        while (index < length) {
            val next = this[index++]
            val digit: Byte = if (next < '\u0080') {
                DigitTable.digits[next.code]
            } else {
                val table = DigitTable.digits
                (-1).toByte()
            }
            if (digit < 0 || digit >= 10 || accumulator < limit) return@run null
            val multiplied = accumulator * radix
            val digitValue = digit.toLong()
            // Rejects the step when subtracting the digit would go below Long.MIN_VALUE.
            if (multiplied < digitValue + Long.MIN_VALUE) return@run null
            accumulator = multiplied - digitValue
        }
        // For negative input the accumulator already holds the result. A positive value is
        // negated, except Long.MIN_VALUE, whose magnitude has no positive Long.
        if (start != 0) return@run accumulator
        if (accumulator == Long.MIN_VALUE) return@run null
        -accumulator
    }

    // The Int check compares the Long with its own truncation. "2147483648" parses, but truncates
    // to -2147483648 and is rejected; "-12" passes as -12.
    if (parsed != null && parsed == parsed.toInt().toLong()) return parsed.toInt()
    return null
}

@Throws(Exception::class)
fun callWithLaxStrictMode(callable: Callable<*>): Any? {
    // The previous thread policy is captured first and restored in finally, so it comes back even
    // when the callable throws.
    val policy = StrictMode.getThreadPolicy()
    try {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX)
        return callable.call()
    } finally {
        StrictMode.setThreadPolicy(policy)
    }
}

// Shows the inflated notification layout with bottom/start/end bar fillers and a dismiss handler.
fun ShowNotificationContent(dataObject: AppState, composer: UiComposer, changed: Int) {
    // activity is read up front; its display density later converts the inset sizes from pixels to
    // dp.
    val activity = dataObject.activity
    composer.startRestartable(366071017)
    // Bit 4 marks dataObject as changed and 2 as unchanged. When (dirty and 3) is 2, shouldExecute
    // receives false as its second argument and the body may be skipped.
    val dirty = changed or (if (composer.changedInstance(dataObject)) 4 else 2)
    if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
        // Five slots are remembered in this fixed order, each created only while the slot still
        // holds ComposeSlots.empty. They are the config state, the dialog state, the inflated
        // banner view, the banner visibility (false at first) and whether the SDK is 35 or higher.
        var configSlot = composer.rememberedValue()
        val empty = ComposeSlots.empty
        if (configSlot === empty) {
            // Seeded from dataObject.config() on the first pass only. A new dataObject does not
            // reseed it here; it is passed to ConfigSyncEffect instead.
            configSlot = ComposeRuntime.stateOf(dataObject.config())
            composer.storeRemembered(configSlot)
        }
        val configState = configSlot as WritableState

        var dialogSlot = composer.rememberedValue()
        if (dialogSlot === empty) {
            dialogSlot = ComposeRuntime.stateOf(null)
            composer.storeRemembered(dialogSlot)
        }
        val dialogState = dialogSlot as WritableState

        val context = composer.consume(AndroidLocals.context) as Context
        var viewSlot = composer.rememberedValue()
        if (viewSlot === empty) {
            // The layout is inflated once with no parent and kept in state for the embedded view
            // factory below.
            viewSlot = ComposeRuntime.stateOf(LayoutInflater.from(context).inflate(2131558456, null))
            composer.storeRemembered(viewSlot)
        }
        val bannerView = viewSlot as WritableState

        var visibleSlot = composer.rememberedValue()
        if (visibleSlot === empty) {
            visibleSlot = ComposeRuntime.stateOf(false)
            composer.storeRemembered(visibleSlot)
        }
        val showBanner = visibleSlot as WritableState

        var sdkSlot = composer.rememberedValue()
        if (sdkSlot === empty) {
            sdkSlot = ComposeRuntime.stateOf(Build.VERSION.SDK_INT >= 35)
            composer.storeRemembered(sdkSlot)
        }
        val isSdk35OrAbove: ReadableState = sdkSlot as WritableState

        val density = composer.consume(UiLocals.density) as DensityScale

        // Each inset is read from the window insets only when fullscreen is not true, which
        // includes null; in fullscreen it is 0. The two branches open groups with different keys.
        val topInset: Int
        if ((configState.value as AppConfig).fullscreen != true) {
            composer.startGroup(-393048112)
            val holders = InsetsRegistry.holders
            // topInset holds the insets' bottom edge and later sizes the BOTTOM filler.
            topInset = InsetsHolders.of(composer).insets.read().bottom
            composer.endGroup(false)
        } else {
            composer.startGroup(700423126)
            composer.endGroup(false)
            topInset = 0
        }

        val layoutDirection = composer.consume(UiLocals.layoutDirection) as LayoutDirectionValue

        val endInset: Int
        if ((configState.value as AppConfig).fullscreen != true) {
            composer.startGroup(-393041616)
            val holders = InsetsRegistry.holders
            // endInset holds the right edge and later sizes the END filler.
            endInset = InsetsHolders.of(composer).insets.read().right
            composer.endGroup(false)
        } else {
            composer.startGroup(700624502)
            composer.endGroup(false)
            endInset = 0
        }

        val bottomInset: Int
        if ((configState.value as AppConfig).fullscreen != true) {
            composer.startGroup(-393036880)
            val holders = InsetsRegistry.holders
            // bottomInset holds the left edge and later sizes the START filler.
            bottomInset = InsetsHolders.of(composer).insets.read().left
            composer.endGroup(false)
        } else {
            composer.startGroup(700771318)
            composer.endGroup(false)
            bottomInset = 0
        }

        // ConfigSyncEffect is rebuilt whenever the dataObject instance changes, and is launched
        // with key true.
        val changedData = composer.changedInstance(dataObject)
        var configEffect = composer.rememberedValue()
        if (changedData || configEffect === empty) {
            configEffect = ConfigSyncEffect(dataObject, configState, null)
            composer.storeRemembered(configEffect)
        }
        ComposeRuntime.launchEffect(composer, configEffect as EffectBlock, true)

        val changedData2 = composer.changedInstance(dataObject)
        var viewEffect = composer.rememberedValue()
        if (changedData2 || viewEffect === empty) {
            // BannerViewEffect receives the view, dialog and visibility states. It is rebuilt for
            // a new dataObject and launched with key Unit.
            viewEffect = BannerViewEffect(dataObject, bannerView, dialogState, showBanner, null)
            composer.storeRemembered(viewEffect)
        }
        ComposeRuntime.launchEffect(composer, viewEffect as EffectBlock, Unit)

        // Until showBanner becomes true, only an empty group is emitted in its place.
        if (showBanner.value as Boolean) {
            composer.startGroup(702888620)
            // A full-size box node holds a column with the embedded banner view. Each node is
            // created while inserting and reused otherwise, and then gets its measure policy,
            // locals, key and modifier.
            val fillModifier = SizeModifiers.fillAll
            val boxPolicy = BoxPolicies.boxPolicy(Alignments.boxDefault, false)
            val boxKey = composer.compoundKey.hashCode()
            val boxLocals = composer.localMap()
            val boxModifier = ModifierMaterializer.materialize(composer, fillModifier)
            val createNode = NodeSetters.create
            composer.startNode()
            if (composer.inserting) {
                composer.createNode(createNode)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeSetters.setMeasurePolicy
            ComposeRuntime.setNodeValue(composer, setMeasurePolicy, boxPolicy)
            val setLocalMap = NodeSetters.setLocalMap
            ComposeRuntime.setNodeValue(composer, setLocalMap, boxLocals)
            val keyValue: Int? = boxKey
            val setCompositeKey = NodeSetters.setCompositeKey
            ComposeRuntime.setNodeValue(composer, setCompositeKey, keyValue)
            val applyKey = NodeSetters.applyKey
            ComposeRuntime.applyKey(composer, applyKey)
            val safeConfig: ReadableState = configState
            val setModifier = NodeSetters.setModifier
            ComposeRuntime.setNodeValue(composer, setModifier, boxModifier)

            val columnModifier = Logger.decorate(EmptyModifier.instance)
            val columnPolicy = ColumnPolicies.columnPolicy(VerticalArrangements.top, Alignments.columnDefault, composer, 0)
            val columnKey = composer.compoundKey.hashCode()
            val columnLocals = composer.localMap()
            val columnMaterialized = ModifierMaterializer.materialize(composer, columnModifier)
            composer.startNode()
            if (composer.inserting) {
                composer.createNode(createNode)
            } else {
                composer.useNode()
            }
            ComposeRuntime.setNodeValue(composer, setMeasurePolicy, columnPolicy)
            ComposeRuntime.setNodeValue(composer, setLocalMap, columnLocals)
            ComposeRuntime.setNodeValue(composer, setCompositeKey, columnKey)
            ComposeRuntime.applyKey(composer, applyKey)
            ComposeRuntime.setNodeValue(composer, setModifier, columnMaterialized)

            // The view factory is remembered once and holds the bannerView state rather than a
            // fixed view.
            var factory = composer.rememberedValue()
            if (factory === empty) {
                factory = ViewFactoryLambda(bannerView, 6)
                composer.storeRemembered(factory)
            }
            AndroidViewHolder.viewBlock(factory as Callback, fillModifier, null, composer, 54, 4)
            // Closes the column node, so the filler group that follows becomes a child of the box.
            composer.endGroup(true)

            // On SDK 35 and up, three Logger.bannerText calls receive systemBarColor, or #FFFFFF
            // when it is null, plus a size in dp. For example, a 126 px inset at density 3.0 gives
            // 42. Older versions get an empty group.
            if (isSdk35OrAbove.value as Boolean) {
                composer.startGroup(538679832)
                Logger.banner(0, null, false, composer, 0, 7)
                val bottomColor = (safeConfig.value as AppConfig).systemBarColor
                Logger.bannerText(bottomColor ?: "#FFFFFF", false, "BOTTOM",
                    topInset / activity.resources.displayMetrics.density, composer, 3078)
                val startColor = (safeConfig.value as AppConfig).systemBarColor
                Logger.bannerText(startColor ?: "#FFFFFF", false, "START",
                    bottomInset / activity.resources.displayMetrics.density, composer, 3078)
                val endColor = (safeConfig.value as AppConfig).systemBarColor
                Logger.bannerText(endColor ?: "#FFFFFF", false, "END",
                    endInset / activity.resources.displayMetrics.density, composer, 3078)
            } else {
                composer.startGroup(533582874)
            }
            composer.endGroup(false)
            // Closes the box node.
            composer.endGroup(true)

            // The dismiss action is rebuilt for a new dataObject and carries the dialog state to
            // the exit dialog.
            val changedData3 = composer.changedInstance(dataObject)
            var onDismiss = composer.rememberedValue()
            if (changedData3 || onDismiss === empty) {
                onDismiss = ExitAppAction(dialogState, dataObject)
                composer.storeRemembered(onDismiss)
            }
            ExitAppDialog.show(false, onDismiss as Action, composer, 0)
        } else {
            composer.startGroup(698125625)
        }
        composer.endGroup(false)
    } else {
        composer.skipGroup()
    }
    // When a restart scope is returned, its block is given the same dataObject and changed flags.
    val scope = composer.endRestartable()
    if (scope != null) {
        scope.block = StateRestartLambda(dataObject, changed, 13)
    }
}

fun ShowNotificationAction(
    dataObject: AppState,
    bannerConfig: BannerConfig?,
    activity: MainActivity,
    onClick: Callback,
    composer: UiComposer,
    changed: Int
) {
    composer.startRestartable(-693251603)
    // Each argument owns a two-bit field: 4, 32, 256 and 2048 mean changed, and 2, 16, 128 and
    // 1024 mean unchanged. With all four unchanged, the masked value is 2+16+128+1024 = 1170, so
    // shouldExecute gets false. The 0x493 mask also keeps bit 0.
    val dirty = changed or (if (composer.changedInstance(dataObject)) 4 else 2) or
        (if (composer.changedInstance(bannerConfig)) 32 else 16) or
        (if (composer.changedInstance(activity)) 256 else 128) or
        (if (composer.changedInstance(onClick)) 2048 else 1024)
    if (composer.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
        var visibleSlot = composer.rememberedValue()
        val empty = ComposeSlots.empty
        if (visibleSlot === empty) {
            visibleSlot = ComposeRuntime.stateOf(false)
            composer.storeRemembered(visibleSlot)
        }
        val showBanner = visibleSlot as WritableState

        // With no config only an empty group is emitted. The two branches use keys that differ by
        // one.
        if (bannerConfig == null) {
            composer.startGroup(1839569126)
        } else {
            composer.startGroup(1839569127)
            // A non-null config must carry non-null data, or the !! throws.
            val data = bannerConfig.data!!
            // The ShowNotificationBanner effect is rebuilt when dataObject, data or activity
            // changes, and is launched with key true.
            val changedKeys = composer.changedInstance(dataObject) or composer.changedObject(data) or
                composer.changedInstance(activity)
            var listener = composer.rememberedValue()
            if (changedKeys || listener === empty) {
                listener = ShowNotificationBanner(dataObject, data, activity, null)
                composer.storeRemembered(listener)
            }
            ComposeRuntime.launchEffect(composer, listener as EffectBlock, true)
            // The banner content lambda captures data, dataObject, the config, the click callback
            // and the shared showBanner state.
            BannerHost.show(
                ComposableLambdas.create(-1047208931, ShowNotificationLambda(data, dataObject, bannerConfig, onClick, showBanner), composer),
                composer, 384, 3
            )
        }
        composer.endGroup(false)
    } else {
        composer.skipGroup()
    }
    // When a restart scope is returned, its block is given every argument and the original changed
    // flags.
    val scope = composer.endRestartable()
    if (scope != null) {
        scope.block = ActionRestartLambda(dataObject, bannerConfig, activity, onClick, changed, 1)
    }
}

// Vertical scrollable list layout driven by the given state; recomposition is skipped while inputs are unchanged.
fun RenderScrollableContent(
    modifier: UiModifier,
    state: ScrollParams,
    scrollState: ScrollState,
    innerPadding: ScrollStateHolder,
    contentColor: ScrollSpec,
    anyAtomInvalidateKey: Boolean,
    contentPadding: ScrollInsets,
    windowInsets: ScrollFlags,
    dataObject: ScrollDensity,
    content: Callback,
    composer: UiComposer,
    changed: Int,
    changed1: Int
) {
    composer.startRestartable(708740370)
    // A field is computed only where the caller's changed bits are zero, meaning no answer was
    // given; a non-zero field is kept as passed. Bit 0x200 chooses changedInstance over
    // changedObject for scrollState.
    var dirty = if ((changed and 6) == 0) (if (composer.changedObject(modifier)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changedObject(state)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        val paddingChanged = if ((changed and 0x200) == 0) composer.changedObject(scrollState) else composer.changedInstance(scrollState)
        dirty = dirty or (if (paddingChanged) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.changedObject(innerPadding)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        // The fifth and sixth fields track the constants false and true, not parameters.
        dirty = dirty or (if (composer.changedBoolean(false)) 16384 else 8192)
    }
    if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (composer.changedBoolean(true)) 131072 else 65536)
    }
    if ((changed and 0x180000) == 0) {
        dirty = dirty or (if (composer.changedObject(contentColor)) 1048576 else 524288)
    }
    if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (composer.changedBoolean(anyAtomInvalidateKey)) 8388608 else 4194304)
    }
    if ((changed and 0x6000000) == 0) {
        dirty = dirty or (if (composer.changedObject(contentPadding)) 67108864 else 33554432)
    }
    if ((changed and 0x30000000) == 0) {
        dirty = dirty or (if (composer.changedObject(windowInsets)) 536870912 else 268435456)
    }
    var dirty1 = if ((changed1 and 6) == 0) changed1 or (if (composer.changedObject(dataObject)) 4 else 2) else changed1
    if ((changed1 and 0x30) == 0) {
        dirty1 = dirty1 or (if (composer.changedInstance(content)) 32 else 16)
    }
    // With all ten fields unchanged the masked value is 0x12492492 (306783378), and with
    // dataObject and content unchanged dirty1 gives 0x12 (18). shouldExecute gets true when any
    // field is changed or undecided, or bit 0 is set.
    if (composer.shouldExecute(dirty and 1, (dirty and 0x12492493) != 306783378 || (dirty1 and 0x13) != 18)) {
        // Defaults are skipped when the caller set bit 0 and the composer reports them still
        // valid. No parameter default is computed here.
        composer.startDefaults()
        if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
            composer.skipGroup()
        }
        composer.endDefaults()
        // state's field sits at 0x70 in dirty. Shifting right by 3 moves 32 (changed) to 4 and 16
        // (unchanged) to 2, the form the change tests below expect.
        val shifted = dirty shr 3
        val stateBits = shifted and 0xe
        val contentBits = stateBits or (dirty1 and 0x70)
        val currentContent = ComposeRuntime.rememberUpdated(content, composer)
        // The change test used throughout treats a field of 4 as changed without asking and 2 as
        // unchanged. Anything else asks the composer, because (field xor 6) then exceeds 4; for
        // example, field 0 gives 6 and triggers changedObject(state).
        val stateChanged = (((contentBits and 0xe) xor 6) > 4 && composer.changedObject(state)) || (contentBits and 6) == 4
        var itemsRef = composer.rememberedValue()
        val empty = ComposeSlots.empty
        // The items are a chain of derived states over the latest content lambda and state,
        // exposed as a property reference. The chain is rebuilt only when state changes; content
        // is wrapped by rememberUpdated rather than used as a key.
        if (stateChanged || itemsRef === empty) {
            val stateType = ReadableState::class.java
            val policy = SlotMarker.defaultPolicy
            val latestContent = ComposeRuntime.derived(policy, ContentLambda(currentContent, 1))
            val itemsState = ComposeRuntime.derived(policy, GestureLambda(5, latestContent, state))
            itemsRef = StatePropertyRef(0, 1, stateType, itemsState, "value", "getValue()Ljava/lang/Object;")
            composer.storeRemembered(itemsRef)
        }
        val itemsProperty = itemsRef as PropertySource

        // Moves the constant-false field from 0x6000 down to 0x30, so the scroll handler also
        // depends on that flag as well as on state.
        val handlerBits = stateBits or ((dirty shr 9) and 0x70)
        val handlerChanged = ((((handlerBits and 0xe) xor 6) > 4 && composer.changedObject(state)) || (handlerBits and 6) == 4) or
            ((((handlerBits and 0x70) xor 0x30) > 32 && composer.changedBoolean(false)) || (handlerBits and 0x30) == 32)
        var handlerSlot = composer.rememberedValue()
        if (handlerChanged || handlerSlot === empty) {
            handlerSlot = ScrollHandlerCompat(state)
            composer.storeRemembered(handlerSlot)
        }
        val scrollCompat = handlerSlot as ScrollHandlerCompat

        // The scope handle is created on the first pass only and then reused.
        var scopeSlot = composer.rememberedValue()
        if (scopeSlot === empty) {
            scopeSlot = ComposeRuntime.createScope(composer)
            composer.storeRemembered(scopeSlot)
        }
        val coroutineScope = scopeSlot as ScopeHandle
        val graphicsHost = composer.consume(UiLocals.graphicsHost) as GraphicsHost
        // Prefetching is switched off in inspection mode by passing null instead of the standard
        // scheduler.
        val prefetch = if (!(composer.consume(UiLocals.inspectionMode) as Boolean)) PrefetchSchedulers.standard else null

        // Repacks the fields so each key has its own three-bit slot. dataObject's changed value 4
        // becomes 0x100000 (1048576) after shifting left by 18, and windowInsets' 0x20000000
        // becomes 0x800000 (8388608) after shifting right by 6.
        val policyBits = (dirty and 0x7fff0) or ((dirty1 shl 18) and 0x380000) or ((dirty shr 6) and 0x1c00000)
        val stateChanged2 = (((policyBits and 0x70) xor 0x30) > 32 && composer.changedObject(state)) || (policyBits and 0x30) == 32
        val inputsChanged = ((((policyBits and 0x380) xor 0x180) > 256 && composer.changedObject(scrollState)) || (policyBits and 0x180) == 256) or
            stateChanged2 or
            ((((policyBits and 0x1c00) xor 0xc00) > 2048 && composer.changedObject(innerPadding)) || (policyBits and 0xc00) == 2048) or
            ((((0xe000 and policyBits) xor 0x6000) > 16384 && composer.changedBoolean(false)) || (policyBits and 0x6000) == 16384) or
            ((((0x70000 and policyBits) xor 0x30000) > 131072 && composer.changedBoolean(true)) || (policyBits and 0x30000) == 131072) or
            ((((policyBits and 0x380000) xor 0x180000) > 1048576 && composer.changedObject(dataObject)) || (policyBits and 0x180000) == 1048576)
        // A new ScrollCoordinator is built when state, scrollState, innerPadding, either constant
        // flag, dataObject, windowInsets or the graphics host changes; otherwise the stored one is
        // reused as the measure policy. contentColor, contentPadding and anyAtomInvalidateKey are
        // not among its keys.
        val allChanged = ((((policyBits and 0x1c00000) xor 0xc00000) > 8388608 && composer.changedObject(windowInsets)) || (policyBits and 0xc00000) == 8388608) or
            inputsChanged or composer.changedObject(graphicsHost)
        val policySlot = composer.rememberedValue()
        val coordinator: Any?
        if (!allChanged && policySlot !== empty) {
            coordinator = policySlot
        } else {
            coordinator = ScrollCoordinator(state, innerPadding, itemsProperty, scrollState, windowInsets, dataObject,
                coroutineScope, graphicsHost, prefetch)
            composer.storeRemembered(coordinator)
        }
        val measurePolicy = coordinator as ListMeasurePolicy
        val orientation = ScrollOrientation.Vertical

        val nestedModifier: UiModifier
        // Nested scroll handling, remembered per state, is added only when anyAtomInvalidateKey is
        // true. Otherwise an empty group is opened and the modifier stays empty.
        if (anyAtomInvalidateKey) {
            composer.startGroup(27281635)
            val nestedChanged = ((stateBits xor 6) > 4 && composer.changedObject(state)) || (shifted and 6) == 4
            var nestedSlot = composer.rememberedValue()
            if (nestedChanged || nestedSlot === empty) {
                nestedSlot = ScrollNestedHandler(state)
                composer.storeRemembered(nestedSlot)
            }
            nestedModifier = ScrollContainer.nestedScroll(nestedSlot as ScrollNestedHandler, state.boundsInfo, orientation)
            composer.endGroup(false)
        } else {
            composer.startGroup(27577840)
            composer.endGroup(false)
            nestedModifier = EmptyModifier.instance
        }

        // Modifier order is the caller's modifier, then the state's remeasure and layout-wait
        // modifiers, the scroll state modifier, nested scroll and the item animator. ModifierChain
        // then adds padding, flags and the interaction source.
        ScrollContainer.apply(
            itemsProperty,
            ModifierChain.apply(
                ScrollContainer.stateModifier(
                    modifier.then(state.remeasureModifier).then(state.layoutWaitModifier),
                    itemsProperty, scrollCompat, orientation, anyAtomInvalidateKey
                ).then(nestedModifier).then(state.itemAnimator.modifier),
                state, orientation, contentPadding, anyAtomInvalidateKey, contentColor, state.interactionSource, null
            ),
            state.prefetchState, measurePolicy, composer, 0
        )
    } else {
        composer.skipGroup()
    }
    // When a restart scope is returned, its block is given every argument and both changed words.
    val scope = composer.endRestartable()
    if (scope != null) {
        scope.block = ListRestartLambda(modifier, state, scrollState, innerPadding, contentColor, anyAtomInvalidateKey,
            contentPadding, windowInsets, dataObject, content, changed, changed1)
    }
}

// Observes the lifecycle of the given owner (the ambient one by default) while the keys stay the same.
fun BindLifecycleState(
    keyState: Boolean?,
    activity: Any?,
    lifecycleOwner: LifecycleOwner?,
    scrollOffset: Callback,
    composer: UiComposer,
    changed: Int
) {
    var owner = lifecycleOwner
    composer.startRestartable(696924721)
    // Uses the same two-bit scheme for keyState (4/2), activity (32/16) and scrollOffset
    // (2048/1024).
    var dirty = if ((changed and 6) == 0) (if (composer.changedInstance(keyState)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changedInstance(activity)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        // The owner field is set to 0x80 without asking the composer. It is cleared again before
        // the flags are passed on.
        dirty = dirty or 0x80
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.changedInstance(scrollOffset)) 2048 else 1024)
    }
    if (composer.shouldExecute(dirty and 1, (dirty and 0x493) != 1170)) {
        composer.startDefaults()
        if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
            composer.skipGroup()
        } else {
            // Unless defaults are being skipped, owner is replaced by LifecycleLocals.owner,
            // whatever value was passed in.
            owner = composer.consume(LifecycleLocals.owner) as LifecycleOwner
        }
        val dirtyWithoutOwner = dirty and 0x380.inv()
        composer.endDefaults()
        // A new observer holder is created when keyState, activity or owner changes. owner must be
        // non-null at that point, or !! throws.
        val changedKeys = composer.changedObject(keyState) or composer.changedObject(activity) or composer.changedObject(owner)
        var holder = composer.rememberedValue()
        if (changedKeys || holder === ComposeSlots.empty) {
            holder = LifecycleObserverHolder(owner!!.lifecycle)
            composer.storeRemembered(holder)
        }
        // Shifting right by 3 moves scrollOffset's field from 0xc00 to 0x180, so its changed value
        // 2048 becomes 256, the changed value for the callee's third argument.
        ObserveLifecycleEvents(owner, holder as LifecycleObserverHolder, scrollOffset, composer, (dirtyWithoutOwner shr 3) and 0x380)
    } else {
        composer.skipGroup()
    }
    // The restart block gets the resolved owner, not the argument originally passed.
    val finalOwner = owner
    val scope = composer.endRestartable()
    if (scope != null) {
        scope.block = LifecycleRestartLambda(keyState, activity, finalOwner, scrollOffset, changed, 2)
    }
}

fun ObserveLifecycleEvents(
    lifecycleOwner: LifecycleOwner?,
    observer: LifecycleObserverHolder,
    onScrollOffsetChange: Callback,
    composer: UiComposer,
    changed: Int
) {
    composer.startRestartable(228371534)
    var dirty = if ((changed and 6) == 0) (if (composer.changedInstance(lifecycleOwner)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.changedInstance(observer)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.changedInstance(onScrollOffsetChange)) 256 else 128)
    }
    // With all three arguments unchanged, the masked value is 2+16+128 = 146 under the 0x93 mask.
    if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
        // The effect lambda is rebuilt when the observer or owner instance changes, or when the
        // callback's field equals 256.
        val changedArgs = composer.changedInstance(observer) or ((dirty and 0x380) == 256) or composer.changedInstance(lifecycleOwner)
        var effect = composer.rememberedValue()
        if (changedArgs || effect === ComposeSlots.empty) {
            effect = EffectLambda(lifecycleOwner, observer, onScrollOffsetChange, 5)
            composer.storeRemembered(effect)
        }
        // The disposable effect is keyed on owner and observer.
        ComposeRuntime.disposableEffect(lifecycleOwner, observer, effect as Callback, composer)
    } else {
        composer.skipGroup()
    }
    val scope = composer.endRestartable()
    if (scope != null) {
        scope.block = EffectRestartLambda(lifecycleOwner, observer, onScrollOffsetChange, changed, 3)
    }
}

// Packs the raw bits of a into the high and b into the low 32 bits.
fun packFloats(a: Float, b: Float): Long {
    // For example, packFloats(1f, 2f) gives 0x3F80000040000000. Masking b keeps a negative float's
    // sign-extended bits out of the high half.
    val hi = a.toRawBits().toLong()
    return (b.toRawBits().toLong() and 0xFFFFFFFFL) or (hi shl 32)
}

fun formatCollection(elementData: Array<Any?>, offset: Int, size: Int, collection: BackedList): String {
    // The capacity guesses three chars per element plus the brackets; the builder grows if it
    // needs more. Elements are read from offset for size entries, which must be in bounds.
    val sb = StringBuilder(size * 3 + 2)
    sb.append("[")
    for (i in 0..<size) {
        if (i > 0) sb.append(", ")
        val e = elementData[offset + i]
        // An element that is the collection itself prints as a placeholder instead of recursing
        // into its own toString.
        if (e === collection) {
            sb.append("(this Collection)")
        } else {
            sb.append(e)
        }
    }
    sb.append("]")
    return sb.toString()
}

fun asIntList(vararg values: Int): List<*> {
    // With no values the shared empty list is returned. Otherwise the vararg array is wrapped as a
    // RangeList over all entries, which toIntArrayFrom copies directly.
    if (values.isEmpty()) {
        return Collections.EMPTY_LIST
    }
    return RangeList(0, values.size, values)
}

fun toIntExact(value: Long): Int {
    val i = value.toInt()
    // The round trip through Int equals the input only inside Int range. 2147483648 becomes
    // -2147483648, so the check receives false with the value for the message.
    ArgumentChecks.checkFormatted(i.toLong() == value, "Out of range: %s", value)
    return i
}

fun Serializable.toLongArray(): LongArray? {
    // An IntArray is widened into a new LongArray. A LongArray is returned as the same instance,
    // and any other Serializable gives null.
    if (this is IntArray) {
        val longArray = LongArray(size)
        for (index in 0..<size) {
            longArray[index] = get(index).toLong()
        }
        return longArray
    }
    return if (this is LongArray) this else null
}

/**
 * Wraps a throwable so it can be held as an ordinary value, and throwIfFailed rethrows it later.
 */
fun markerFailure(exception: Throwable): FailureBox = FailureBox(exception)

fun deleteQuietly(fileSystem: FileSystemHelper, path: FilePath) {
    if (!fileSystem.exists(path)) {
        val closeable: Closeable = fileSystem.open(path, false)
        // A RuntimeException from close is rethrown, while any other exception from close is
        // dropped. The RuntimeException catch must come first, because it is also an Exception.
        try {
            closeable.close()
        } catch (e: RuntimeException) {
            throw e
        } catch (e: Exception) {
        }
        return
    }
}

/**
 * Recursively delete everything in [dir].
 *
 * @throws IOException if an I/O error occurs
 */
fun deleteRecursively(fileSystem: FileSystemHelper, dir: FilePath) {
    // A directory that is missing when listed ends the call quietly, with nothing deleted.
    val sequence = try {
        fileSystem.list(dir)
    } catch (e: FileNotFoundException) {
        return
    }
    var firstIOException: IOException? = null

    // Subdirectories are emptied first and then deleted. Each failure is recorded and the loop
    // continues, so one bad entry does not stop the rest. dir itself is not deleted.
    for (path in sequence as List<FilePath>) {
        try {
            if (fileSystem.metadata(path).isDirectory) {
                deleteRecursively(fileSystem, path)
            }
            fileSystem.delete(path)
        } catch (e: IOException) {
            if (firstIOException == null) {
                firstIOException = e
            }
        }
    }

    // Only the first IOException is thrown, and only after every entry has been tried.
    if (firstIOException != null) {
        throw firstIOException
    }
}

fun logVisionError(what: Exception?, key: String, vararg detail: Any?) {
    // Nothing is logged unless the Vision tag allows ERROR. When DEBUG is also allowed, the
    // throwable is attached so its stack trace is logged.
    if (Log.isLoggable("Vision", Log.ERROR)) {
        if (Log.isLoggable("Vision", Log.DEBUG)) {
            Log.e("Vision", String.format(key, *detail), what)
            return
        }
        // Otherwise the formatted message and the exception's toString are joined with ": ", and a
        // null exception prints as null. The +2 in the capacity covers the separator.
        val formattedDetail = String.format(key, *detail)
        val error = what.toString()
        val prefixLength = formattedDetail.length + 2
        val capacity = error.length + prefixLength
        Log.e("Vision", StringBuilder(capacity).append(formattedDetail).append(": ").append(error).toString())
    }
}

/**
 * Packs the bytes big-endian, so (0x12, 0x34, 0x56, 0x78) gives 0x12345678. The lower bytes are
 * masked so that -1 adds only 0xFF. The first byte needs no mask, because shifting by 24 drops its
 * sign-extended bits.
 */
fun packBytesToInt(b: Byte, b2: Byte, b3: Byte, b4: Byte): Int =
    b.toInt() shl 24 or ((b2.toInt() and 0xFF) shl 16) or ((b3.toInt() and 0xFF) shl 8) or (b4.toInt() and 0xFF)

// Allocated byte size of a bitmap, estimated from its config when the platform call fails.
fun bitmapByteSize(bitmap: Bitmap): Int {
    // A recycled bitmap throws IllegalStateException with its dimensions and config in the
    // message.
    if (bitmap.isRecycled) {
        val message = "Cannot obtain size for recycled bitmap: " + bitmap + " [" + bitmap.width + " x " +
            bitmap.height + "] + " + bitmap.config
        throw IllegalStateException(message)
    }
    try {
        return bitmap.allocationByteCount
    } catch (e: Exception) {
        // If allocationByteCount throws, the size is estimated as width times height times bytes
        // per pixel. That is 1 for ALPHA_8, 2 for RGB_565 and ARGB_4444, 8 for RGBA_F16 on API
        // 26+, and 4 otherwise; 100 x 50 ARGB_8888 gives 20000.
        val width = bitmap.width
        val pixels = bitmap.height * width
        val config = bitmap.config
        return pixels * (if (config == Bitmap.Config.ALPHA_8) 1
        else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) 2
        else if (Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.RGBA_F16) 8
        else 4)
    }
}

fun autofillIdOf(view: View): AutofillIdHolder? {
    // Autofill ids exist only from API 26; older versions return null.
    if (Build.VERSION.SDK_INT >= 26) {
        val id: AutofillId = AutofillApi.getAutofillId(view)
        return AutofillIdHolder(id)
    }
    return null
}

fun getDrawableCompat(context: Context, id: Int): Drawable? {
    return DrawableManager.get().getDrawable(context, id)
}

fun lastInsertRowId(connection: SqlConnection): Long {
    // If the previous statement changed no rows, -1 is returned without querying
    // last_insert_rowid().
    if (changeCount(connection) == 0) {
        return -1L
    }
    // The statement is closed on both paths: with the caught error before it is rethrown, and with
    // null after a successful read.
    val statement = connection.prepare("SELECT last_insert_rowid()")
    val rowId = try {
        statement.step()
        statement.getLong(0)
    } catch (e: Throwable) {
        try {
            throw e
        } finally {
            CloseHelper.closeFinally(statement, e)
        }
    }
    CloseHelper.closeFinally(statement, null)
    return rowId
}

// Include the significand's implicit bit
fun doubleMantissaBits(value: Double): Long {
    ArgumentChecks.check(isNormalDouble(value), "not a normal value")
    val exponent = Math.getExponent(value)
    // Keeps the 52 stored fraction bits.
    val bits = java.lang.Double.doubleToRawLongBits(value) and 0xfffffffffffffL
    // Exponent -1023 marks zero or a subnormal, which has no implicit bit, so those bits are
    // shifted left once instead. Normal values set bit 52: 1.0 gives 0x10000000000000 and 1.5
    // gives 0x18000000000000.
    return if (exponent == -1023)
        bits shl 1
    else
        bits or 0x10000000000000L
}

fun changeCount(connection: SqlConnection): Int {
    // SQLite's changes() reports the rows changed by the most recently completed statement on this
    // connection. The Long is narrowed with toInt.
    val statement = connection.prepare("SELECT changes()")
    val changes = try {
        statement.step()
        statement.getLong(0)
    } catch (e: Throwable) {
        try {
            throw e
        } finally {
            CloseHelper.closeFinally(statement, e)
        }
    }
    CloseHelper.closeFinally(statement, null)
    return changes.toInt()
}

@Throws(JSONException::class)
fun handleShareAction(data: String?, activity: MainActivity, dataObject: AppState) {
    // Null or blank payloads are ignored. Malformed JSON throws before any share starts.
    if (data == null || data.isBlank()) return

    val json = JSONObject(data)
    // type defaults to url. Only file with a non-empty url takes the file-share path.
    val type = if (json.has("type")) json.getString("type") else "url"
    val text = if (json.has("text")) json.getString("text") else null
    val url = if (json.has("url")) json.getString("url") else null
    val extension = if (json.has("extension")) json.getString("extension") else null

    if (type == "file" && url != null && url.isNotEmpty()) {
        try {
            // The file share runs on the UI thread. An exception from posting it is printed, not
            // rethrown.
            activity.runOnUiThread(FileShareRunnable(url, activity, extension, text, dataObject))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        // Any other payload goes to shareFromJson, which parses the same string again.
        shareFromJson(activity, data)
    }
}

fun shareTypeToIndex(input: Int): Int {
    // Maps each single bit from 1 to 512 to its position, so 64 gives 6. Zero, combined bits and
    // values over 512 throw IllegalArgumentException.
    return when (input) {
        1 -> 0
        2 -> 1
        4 -> 2
        8 -> 3
        16 -> 4
        32 -> 5
        64 -> 6
        128 -> 7
        256 -> 8
        512 -> 9
        else -> throw IllegalArgumentException(StringConcat.appendInt(input, "type needs to be >= FIRST and <= LAST, type="))
    }
}

/**
 * Math.getExponent returns 1024 only for infinities and NaN. This is therefore true for every
 * finite value, including zero and subnormals, whose exponent reads -1023.
 */
fun isNormalDouble(value: Double): Boolean =
    Math.getExponent(value) <= 1023

/**
 * HARDWARE exists only from API 26, so older versions give false without comparing.
 */
fun isHardwareConfig(config: Bitmap.Config?): Boolean =
    Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE

// ─── Notification helpers ─────────────────────────────────────────────────────

private const val PREF_NAME = "w2n_dismissed_notifications"
/**
 * The preference key holds a JSON array of objects with an id and a ts in milliseconds.
 */
private const val KEY_IDS = "dismissed_ids"
/**
 * The product is 604,800,000 ms. Entries older than now minus this are dropped on every write.
 */
private const val EXPIRY_MS = 7 * 24 * 60 * 60 * 1000L // 7 days
/**
 * Cap applied after appending; the oldest entries are removed from the front.
 */
private const val MAX_IDS = 300

fun markNotificationDismissed(context: Context, notificationId: String) {
    // Blank ids return before the preferences are touched.
    if (notificationId.isBlank()) return

    // Uses the application context, so the same preferences file is reached whatever context the
    // caller holds.
    val prefs = context.applicationContext
        .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    val now = System.currentTimeMillis()

    // ── 1. Parse existing store (safe) ────────────────────────────────────────
    val existing = try {
        // A missing key reads as an empty array. Unparseable JSON resets the store to empty
        // instead of failing the call.
        val rawJson = prefs.getString(KEY_IDS, "[]") ?: "[]"
        JSONArray(rawJson)
    } catch (e: Exception) {
        android.util.Log.e("App_DismissStore", "Failed to parse dismissed store, resetting: ${e.message}")
        JSONArray()
    }

    // ── 2. Expire stale entries ───────────────────────────────────────────────
    val expiredThreshold = now - EXPIRY_MS
    val freshEntries = JSONArray()

    for (i in 0 until existing.length()) {
        val entry = existing.getJSONObject(i)
        // An entry without ts counts as 0 and is dropped. An entry exactly at the threshold is
        // kept.
        if (entry.optLong("ts", 0L) >= expiredThreshold) {
            freshEntries.put(entry)
        }
    }

    // ── 3. Prevent duplicates ─────────────────────────────────────────────────
    for (i in 0 until freshEntries.length()) {
        // The duplicate check runs after expiry, so an id whose old entry expired is stored again
        // with a new timestamp.
        if (freshEntries.getJSONObject(i).optString("id") == notificationId) {
            android.util.Log.d("App_DismissStore", "Already marked dismissed: $notificationId")
            return // already stored, skip write
        }
    }

    // ── 4. Append new entry ───────────────────────────────────────────────────
    freshEntries.put(JSONObject().apply {
        put("id", notificationId)
        put("ts", now)
    })

    // ── 5. Trim to MAX_IDS — keep newest (tail) ───────────────────────────────
    val trimmed: JSONArray = if (freshEntries.length() > MAX_IDS) {
        // Keeps the last MAX_IDS entries; with 301 entries start is 1, so only the oldest is
        // dropped.
        val start = freshEntries.length() - MAX_IDS
        JSONArray().also { out ->
            for (i in start until freshEntries.length()) {
                out.put(freshEntries.get(i))
            }
        }
    } else {
        freshEntries
    }

    // ── 6. Persist ────────────────────────────────────────────────────────────
    prefs.edit()
        .putString(KEY_IDS, trimmed.toString())
        .apply()

    // apply() queues the write in the background, so the logged size is what was queued, not a
    // confirmed disk write.
    android.util.Log.d("App_DismissStore", "Marked dismissed: $notificationId \u2014 store size: ${trimmed.length()}")
}
