/*
 * Runs one of thirty unrelated single-argument callbacks, chosen once by caseId and applied to the
 * receiver given at construction, so an instance takes the same path on every invoke. Cases cast
 * the receiver and argument to the types they expect, so a wrong pairing fails with a
 * ClassCastException at call time. The cases cover drawing a border through a reusable bitmap
 * cache, consuming scroll deltas for offset, list, grid and pager state, placing pages, choosing
 * and scheduling ads after a page load, echoing JSON to a web view, applying icon attributes and
 * shutting down a recomposer. Any state kept between calls lives on the receiver.
 */
package app.callbacks

import android.app.Dialog
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.Canvas
import android.util.Log
import androidx.lifecycle.I_2
import androidx.room.E_2
import androidx.room.N_2
import androidx.room.b_2
import androidx.work.impl.utils.PreferenceUtils
import app.animation.AnimatedValue
import app.attrs.AttrReader
import app.browser.WebSettingsHelper
import app.checks.Preconditions
import app.collection.ObjectSet
import app.config.AdEntry
import app.config.AdPlacement
import app.config.AppConfig
import app.database.DatabaseHandle
import app.drawcache.CacheScope
import app.drawing.BitmapDrawScope
import app.drawing.DrawingScope
import app.drawing.FillStyle
import app.drawing.PaintStyle
import app.drawing.StrokeStyle
import app.effects.DisposeAction
import app.filters.ValueFilter
import app.fonts.FontRequest
import app.fonts.FontResolver
import app.geometry.PackedOffset
import app.geometry.RoundedBox
import app.geometry.SizeMath
import app.graphics.BitmapImage
import app.graphics.CanvasWrapper
import app.graphics.Colors
import app.graphics.GenericOutline
import app.graphics.GraphicsPath
import app.graphics.LayerScope
import app.graphics.Paths
import app.graphics.RectOutline
import app.graphics.RoundedOutline
import app.graphics.ShapeOutline
import app.graphics.TintFilter
import app.holder.DelegateHolder
import app.iconfonts.IconFont
import app.iconfonts.IconsCore
import app.icons.IconDrawable
import app.icons.IconsConfig
import app.input.OffsetConverter
import app.layout.LayerBlock
import app.layout.LayoutPlacer
import app.layout.PlaceableItem
import app.lazygrid.GridMeasureResult
import app.lazygrid.GridScrollState
import app.lazygrid.GridSpans
import app.lazylist.ItemContentProvider
import app.lazylist.ListMeasureResult
import app.lazylist.ListScrollState
import app.material.ScaleMath
import app.node.NodeInvalidation
import app.pager.MeasuredPage
import app.pager.PagerScroller
import app.runtime.CompositionState
import app.runtime.RecomposerCore
import app.runtime.RecomposerStatus
import app.runtime.RuntimeErrors
import app.runtime.SnapshotFlowManager
import app.semantics.ParentSemantics
import app.semanticsdata.SemanticsData
import app.serialization.Serializers
import app.storage.ConfigStore
import app.support.SharedOps
import app.transform.DrawTransform
import app.units.Direction
import app.units.DpMath
import app.units.IntOffsets
import app.webview.AdRunnable
import app.webview.JsCallback
import app.webview.ScriptRunnable
import app.webview.SwitchCallbackHost
import app.webview.WebViewController
import org.json.JSONObject
import app.web.support.SizeConversions
import java.util.ArrayList
import java.util.regex.Pattern
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Pairs a case number with the object that case works on; neither field changes after
 * construction.
 */
class JsonCallback(
    @JvmField val caseId: Int,
    @JvmField val receiver: Any?
) : Function1<Any?, Any?> {

    /**
     * Accepts a third argument and ignores it, giving the same instance as the two-argument form.
     */
    constructor(caseId: Int, receiver: Any?, unused: Any?) : this(caseId, receiver)

    @Suppress("ImplicitNullableNothingType", "UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Ids 0 to 28 select their own case; every other value, negatives included, falls through
        // to case 29.
        return when (caseId) {
            0 -> {
                invoke_case0(p1)
            }
            1 -> {
                invoke_case1(p1)
            }
            2 -> {
                invoke_case2(p1)
            }
            3 -> {
                invoke_case3(p1)
            }
            4 -> {
                invoke_case4(p1)
            }
            5 -> {
                invoke_case5(p1)
            }
            6 -> {
                invoke_case6(p1)
            }
            7 -> {
                invoke_case7(p1)
            }
            8 -> {
                invoke_case8(p1)
            }
            9 -> {
                invoke_case9(p1)
            }
            10 -> {
                invoke_case10(p1)
            }
            11 -> {
                invoke_case11(p1)
            }
            12 -> {
                invoke_case12(p1)
            }
            13 -> {
                invoke_case13(p1)
            }
            14 -> {
                invoke_case14(p1)
            }
            15 -> {
                invoke_case15(p1)
            }
            16 -> {
                invoke_case16(p1)
            }
            17 -> {
                invoke_case17(p1)
            }
            18 -> {
                invoke_case18(p1)
            }
            19 -> {
                invoke_case19(p1)
            }
            20 -> {
                invoke_case20(p1)
            }
            21 -> {
                invoke_case21(p1)
            }
            22 -> {
                invoke_case22(p1)
            }
            23 -> {
                invoke_case23(p1)
            }
            24 -> {
                invoke_case24(p1)
            }
            25 -> {
                invoke_case25(p1)
            }
            26 -> {
                invoke_case26(p1)
            }
            27 -> {
                invoke_case27(p1)
            }
            28 -> {
                invoke_case28(p1)
            }
            else -> {
                invoke_case29(p1)
            }
        }
    }

    /**
     * Builds the border drawer for a shape: the receiver supplies width, brush and shape, p1
     * supplies density and size, and the result is whatever p1.onDraw returns for the chosen
     * drawer.
     */
    private fun invoke_case0(p1: Any?): Any? {
        val receiver = this.receiver as BorderNode
        val p1 = p1 as CacheScope

        // Borders are drawn only when the pixel width is not negative and the smaller side is
        // positive; otherwise the last branch still calls onDraw, with an empty callback.
        val result: Any?
        if (p1.density() * receiver.width >= 0.0f && SizeMath.minDimension(p1.params.size()) > 0.0f) {
            // A width equal to zero dp becomes a one-pixel hairline; any other width is converted
            // to pixels and rounded up. Example: width 3 at density 2 gives f = 6.
            val f = if (DpMath.equal(receiver.width, 0.0f)) 1.0f else ceil(p1.density() * receiver.width)
            // The stroke is inset so that it stays inside the bounds
            val f2 = min(f, ceil(SizeMath.minDimension(p1.params.size()) / 2.0f))
            // f3 is half the clamped stroke, packed into both halves of j to give the top-left
            // offset of a stroke centred on the inset rectangle. Example: size 100 by 40 with f =
            // 6 gives f2 = min(6, 20) = 6, f3 = 3 and j = (3, 3).
            val f3 = f2 / 2.0f
            val j = (f3.toRawBits().toLong() shl 32) or (f3.toRawBits().toLong() and 0xffffffffL)
            // Each axis of the size shrinks by one full stroke, so the example gives j2 = (94, 34)
            // and the outer edge of a stroke centred on that rectangle meets the bounds.
            val intBitsToFloat = Float.fromBits((p1.params.size() shr 32).toInt()) - f2
            val intBitsToFloat2 = Float.fromBits((p1.params.size() and 0xffffffffL).toInt()) - f2
            val j2 = (intBitsToFloat.toRawBits().toLong() shl 32) or (intBitsToFloat2.toRawBits().toLong() and 0xffffffffL)
            val strokeSpan = f2 * 2.0f
            // z is true when a stroke twice f2 wide would exceed the smaller side; the shape is
            // then filled instead of stroked. In the example 12 > 40 is false.
            val z = strokeSpan > SizeMath.minDimension(p1.params.size())
            val p3 = receiver.shape.createOutline(p1.params.size(), p1.params.getLayoutDirection(), p1)
            // The outline kind picks the drawer; an outline that is not generic, rounded or
            // rectangular throws NoWhenBranchMatchedException.
            when (p3) {
                is GenericOutline -> {
                    val brush = receiver.brush
                    val path = p3.path
                    // When the stroke would cover the whole shape, the generic path goes straight
                    // to a drawer and the bitmap cache is not touched.
                    if (z) {
                        result = p1.onDraw(BiCallback(2, p3, brush))
                    } else {
                        val config: Int
                        val colorFilter: TintFilter?
                        if (brush != null) {
                            colorFilter = TintFilter(Colors.withAlpha(brush.color, 1.0f), 5)
                            config = 1
                        } else {
                            colorFilter = null
                            config = 0
                        }
                        val bounds = path.bounds()
                        val top = bounds.top
                        val left = bounds.left
                        // The cache and its path, image, canvas and draw scope are created lazily
                        // on the receiver and reused across draws; the path is reset each time so
                        // earlier geometry does not carry over.
                        if (receiver.borderCache == null) {
                            receiver.borderCache = BorderCache()
                        }
                        val cache = receiver.borderCache!!
                        var borderPath = cache.path
                        if (borderPath == null) {
                            borderPath = Paths.create()
                            cache.path = borderPath
                        }
                        borderPath.reset()
                        GraphicsPath.addBounds(borderPath, bounds)
                        // combine writes its result back into borderPath, which then holds the
                        // path bounds merged with the shape path by operation 0.
                        borderPath.combine(borderPath, path, 0)
                        val bitmapRef = Ref.ObjectRef<BitmapImage>()
                        // The image size is the path bounds rounded up to whole pixels, packed
                        // with width in the high 32 bits and height in the low 32 bits.
                        val imageSize = (ceil(bounds.right - left).toInt().toLong() shl 32) or
                                (ceil(bounds.bottom - top).toInt().toLong() and 0xffffffffL)
                        val cache2 = receiver.borderCache!!
                        var image = cache2.image
                        var canvas = cache2.canvas
                        // An Argb8888 image can be reused for any config
                        val reusable = image?.configId() == 0 || image?.configId() == config
                        // The cached image is replaced when it or its canvas is missing, when the
                        // draw size exceeds its bitmap, or when its config is neither 0 nor the
                        // wanted one; each new image gets a new canvas around its bitmap.
                        if (image == null || canvas == null ||
                            Float.fromBits((p1.params.size() shr 32).toInt()) > image.bitmap.width ||
                            Float.fromBits((p1.params.size() and 0xffffffffL).toInt()) > image.bitmap.height ||
                            !reusable
                        ) {
                            image = ShapeOutline.createImage((imageSize shr 32).toInt(), (imageSize and 0xffffffffL).toInt(), config)
                            cache2.image = image
                            canvas = CanvasWrapper()
                            canvas.canvas = Canvas(image.bitmap)
                            cache2.canvas = canvas
                        }
                        var drawScope = cache2.drawScope
                        if (drawScope == null) {
                            drawScope = BitmapDrawScope()
                            cache2.drawScope = drawScope
                        }
                        val drawContext = drawScope.drawContext
                        val drawParams = drawScope.drawParams
                        val drawSize = SizeConversions.toSize(imageSize)
                        val layoutDirection = p1.params.getLayoutDirection()
                        // The shared draw parameters are saved and restored after drawing, so the
                        // cached scope keeps none of this frame's density, direction, canvas or
                        // size.
                        val prevDensity = drawParams.density
                        val prevDirection = drawParams.layoutDirection
                        val prevCanvas = drawParams.canvas
                        val prevSize = drawParams.size
                        drawParams.density = p1
                        drawParams.layoutDirection = layoutDirection
                        drawParams.canvas = canvas
                        drawParams.size = drawSize
                        canvas.save()
                        // The whole image is first covered with black through the rectangle
                        // defaults helper, before the border itself is drawn.
                        DrawingScope.drawRectDefaults(drawScope, Colors.BLACK, 0L, drawSize, 0.0f, null, 58)
                        // Path bounds may start away from the origin, so drawing is shifted by
                        // their negated top-left to land inside the image; the finally block
                        // undoes the shift even if drawing throws.
                        val translateX = -left
                        val translateY = -top
                        (drawContext.transform as DrawTransform).translate(translateX, translateY)
                        try {
                            // The path is stroked at twice f2, since a stroke centred on the path
                            // puts only half its width inside the shape.
                            DrawingScope.drawPathDefaults(drawScope, p3.path, brush, 0.0f, StrokeStyle(strokeSpan, 0.0f, 0, 0, 30), 52)
                            val one = 1f
                            // Scaling each axis by (size + 1) / size around the centre widens the
                            // drawn area by one pixel per axis; a 94-pixel-wide image scales by 95
                            // / 94.
                            val scaleX = (Float.fromBits((drawScope.size() shr 32).toInt()) + one) /
                                    Float.fromBits((drawScope.size() shr 32).toInt())
                            val scaleY = (Float.fromBits((drawScope.size() and 0xffffffffL).toInt()) + one) /
                                    Float.fromBits((drawScope.size() and 0xffffffffL).toInt())
                            val center = drawScope.center()
                            val savedSize = drawContext.getSize()
                            drawContext.canvas().save()
                            try {
                                (drawContext.transform as DrawTransform).scale(scaleX, scaleY, center)
                                // The merged border path is filled with the same brush under that
                                // scale; the canvas save and restore plus the size reset keep the
                                // scale from reaching later draws.
                                DrawingScope.drawPathDefaults(drawScope, borderPath, brush, 0.0f, null, 28)
                            } finally {
                                drawContext.canvas().restore()
                                drawContext.setSize(savedSize)
                            }
                        } finally {
                            (drawContext.transform as DrawTransform).translate(-translateX, -translateY)
                        }
                        canvas.restore()
                        drawParams.density = prevDensity
                        drawParams.layoutDirection = prevDirection
                        drawParams.canvas = prevCanvas
                        drawParams.size = prevSize
                        // prepareToDraw runs only after all drawing into the bitmap is done, and
                        // the image is handed over through a Ref to the drawer together with the
                        // bounds, size and filter.
                        image.bitmap.prepareToDraw()
                        bitmapRef.element = image
                        result = p1.onDraw(CachedBorderDraw(bounds, bitmapRef, imageSize, colorFilter))
                    }
                }
                is RoundedOutline -> {
                    val brush = receiver.brush
                    val box = p3.box
                    // A box for which isSimple holds is drawn with the single radius of its
                    // top-left corner, offset j, size j2 and a stroke f2 wide; other boxes are
                    // built into the cached path.
                    if (SharedOps.isSimple(box)) {
                        val cornerRadius = box.topLeft
                        val stroke = StrokeStyle(f2, 0.0f, 0, 0, 30)
                        result = p1.onDraw(RoundedBorderDraw(z, brush, cornerRadius, f3, f2, j, j2, stroke))
                    } else {
                        if (receiver.borderCache == null) {
                            receiver.borderCache = BorderCache()
                        }
                        val cache = receiver.borderCache!!
                        var borderPath = cache.path
                        if (borderPath == null) {
                            borderPath = Paths.create()
                            cache.path = borderPath
                        }
                        borderPath.reset()
                        GraphicsPath.addRoundedBox(borderPath, box)
                        // Unless the shape is filled, an inner box inset by f2 on every side, with
                        // each corner radius inset by f2, is combined into the outer box path.
                        if (!z) {
                            val innerPath = Paths.create()
                            val innerRight = box.width() - f2
                            val innerBottom = box.height() - f2
                            val topLeftRadius = CornerMath.inset(box.topLeft, f2)
                            val topRightRadius = CornerMath.inset(box.topRight, f2)
                            val bottomLeftRadius = CornerMath.inset(box.bottomLeft, f2)
                            val bottomRightRadius = CornerMath.inset(box.bottomRight, f2)
                            GraphicsPath.addRoundedBox(
                                innerPath,
                                RoundedBox(f2, f2, innerRight, innerBottom, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
                            )
                            borderPath.combine(borderPath, innerPath, 0)
                        }
                        result = p1.onDraw(BiCallback(1, borderPath, brush))
                    }
                }
                is RectOutline -> {
                    val brush = receiver.brush
                    // A filled rectangle covers the full size from the origin; a stroked one
                    // starts at the half-stroke offset j and spans j2, (3, 3) and (94, 34) in the
                    // example above.
                    val offset = if (z) 0L else j
                    val rectSize = if (z) p1.params.size() else j2
                    val style: PaintStyle = if (z) FillStyle.INSTANCE else StrokeStyle(f2, 0.0f, 0, 0, 30)
                    result = p1.onDraw(RectBorderDraw(brush, offset, rectSize, style))
                }
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            // Negative widths and empty sizes still produce a draw result, built from an
            // IntCallback(0), instead of skipping onDraw.
            result = p1.onDraw(IntCallback(0))
        }
        return result
    }

    /**
     * Moves an integer scroll offset by a float delta, carrying the fractional part in accumulator
     * so repeated small deltas still add up, and clamps the target to 0..maxOffset.
     */
    private fun invoke_case1(p1: Any?): Any? {
        val receiver = this.receiver as ScrollOffsetState
        val f = p1 as Float

        val m = receiver.offset
        val size = m.getIntValue() + f + receiver.accumulator
        val f2 = size.coerceIn(0.0f, receiver.maxOffset.getIntValue().toFloat())
        // z records whether clamping left the target unchanged; only then is the whole delta
        // reported as consumed.
        val z = size == f2
        val f3 = f2 - m.getIntValue()
        val round = Math.round(f3)
        m.setIntValue(m.getIntValue() + round)
        // Example: offset 10, delta 2.7 and accumulator 0.4 give 13.1, a move of 3.1, a new offset
        // of 13 and accumulator 0.1, and the call returns 2.7.
        receiver.accumulator = f3 - round
        // When clamped, the return is the move actually made: offset 18, max 20 and delta 5 return
        // 2.
        return if (z) f else f3
    }

    private fun invoke_case2(p1: Any?): Any? {
        // Converts the packed offset from the receiver's origin space to its target space and
        // wraps the packed result again.
        val receiver = this.receiver as OffsetConverter
        val b = p1 as PackedOffset

        val bVar = receiver.convert(receiver.origin, b.packed, receiver.target)
        return PackedOffset(bVar)
    }

    private fun invoke_case3(p1: Any?): Any? {
        val receiver = this.receiver as ItemContentProvider
        return receiver.contentFor(p1 as Int, receiver.scope)
    }

    /**
     * Consumes a drag delta for a list. The sign is flipped on entry and exit, so pendingScroll
     * uses the opposite sign to the caller, and a delta toward an edge that cannot scroll further
     * is refused by returning zero.
     */
    private fun invoke_case4(p1: Any?): Any? {
        val state = this.receiver as ListScrollState
        var delta = -(p1 as Float)
        if (delta < 0.0f && !state.canScrollForward() || delta > 0.0f && !state.canScrollBackward()) {
            delta = 0.0f
        } else {
            // Each call must start with at most half a pixel pending; more means an earlier call
            // left work unapplied, and the state check fails.
            if (!(abs(state.pendingScroll) <= 0.5f)) {
                Preconditions.failState("entered drag with non-zero pending scroll")
            }
            // The drag-started flag is set on every accepted drag delta, before any shift is
            // applied.
            state.dragStarted = true
            state.pendingScroll += delta
            // Only moves larger than half a pixel are applied; smaller ones stay in pendingScroll
            // and build up over later calls.
            if (abs(state.pendingScroll) > 0.5f) {
                val pending = state.pendingScroll
                val rounded = Math.round(pending)
                // The current measure result is shifted by the rounded move without remeasuring;
                // if a lookahead approach result exists it must shift too, otherwise both shifts
                // are dropped.
                var result = (state.layoutInfoState.getValue() as ListMeasureResult).copyWithDelta(rounded, !state.hasLookahead)
                if (result != null) {
                    val approach = state.approachResult
                    if (approach != null) {
                        val approachCopy = approach.copyWithDelta(rounded, true)
                        if (approachCopy != null) {
                            state.approachResult = approachCopy
                        } else {
                            result = null
                        }
                    }
                }
                if (result != null) {
                    state.applyResult(result, state.hasLookahead, true)
                    state.placementTrigger.setValue(Unit)
                    state.notifyPrefetch(pending - state.pendingScroll, result)
                } else {
                    // When the shift is not possible, a full remeasure is requested instead; in
                    // both paths prefetch gets the difference between the pending amount before
                    // and after.
                    state.remeasurement?.forceRemeasure()
                    state.notifyPrefetch(pending - state.pendingScroll, state.currentLayoutInfo())
                }
            }
            // More than half a pixel still pending after applying counts as not consumed: it is
            // taken off delta and cleared. Example: a drag of 10 with 3 left pending reports 7.
            if (!(abs(state.pendingScroll) <= 0.5f)) {
                delta -= state.pendingScroll
                state.pendingScroll = 0.0f
            }
        }
        return -delta
    }

    private fun invoke_case5(p1: Any?): Any? {
        // Formats one collection element; the collection itself prints as a marker so a collection
        // containing itself does not recurse without end.
        return if (p1 === receiver) "(this Collection)" else p1.toString()
    }

    private fun invoke_case6(p1: Any?): Any? {
        // Formats a map entry as key=value, checking key and value separately against the map
        // itself.
        val entry = p1 as Map.Entry<*, *>
        val k = entry.key
        val v = entry.value
        return (if (k === receiver) "(this Map)" else k.toString()) + '=' + (if (v === receiver) "(this Map)" else v.toString())
    }

    private fun invoke_case7(p1: Any?): Any? {
        return (receiver as GridSpans).spanOf(p1 as Int)
    }

    private fun invoke_case8(p1: Any?): Any? {
        // Same drag handling as the list case, applied to grid state, except that no drag-started
        // flag is set.
        val state = this.receiver as GridScrollState
        var delta = -(p1 as Float)
        if (delta < 0.0f && !state.canScrollForward() || delta > 0.0f && !state.canScrollBackward()) {
            delta = 0.0f
        } else {
            if (!(abs(state.pendingScroll) <= 0.5f)) {
                Preconditions.failState("entered drag with non-zero pending scroll")
            }
            state.pendingScroll += delta
            if (abs(state.pendingScroll) > 0.5f) {
                val pending = state.pendingScroll
                val rounded = pending.roundToInt()
                var result = (state.layoutInfoState.getValue() as GridMeasureResult).copyWithDelta(rounded, !state.hasLookahead)
                if (result != null) {
                    val approach = state.approachResult
                    if (approach != null) {
                        val approachCopy = approach.copyWithDelta(rounded, true)
                        if (approachCopy != null) {
                            state.approachResult = approachCopy
                        } else {
                            result = null
                        }
                    }
                }
                if (result != null) {
                    state.applyResult(result, state.hasLookahead, true)
                    state.placementTrigger.setValue(Unit)
                    state.notifyPrefetch(pending - state.pendingScroll, result)
                } else {
                    state.remeasurement?.forceRemeasure()
                    state.notifyPrefetch(pending - state.pendingScroll, state.currentLayoutInfo())
                }
            }
            if (!(abs(state.pendingScroll) <= 0.5f)) {
                delta -= state.pendingScroll
                state.pendingScroll = 0.0f
            }
        }
        return -delta
    }

    private fun invoke_case9(p1: Any?): Any? {
        // Ignores the argument and returns a disposal action of kind 0 for the receiver; the other
        // disposal cases differ only in the kind number.
        return DisposeAction(0, receiver)
    }

    private fun invoke_case10(p1: Any?): Any? {
        return DisposeAction(2, receiver)
    }

    private fun invoke_case11(p1: Any?): Any? {
        // A null filter accepts every value.
        val receiver = this.receiver as ValueFilter?
        return receiver?.accepts(p1) ?: true
    }

    /**
     * Places the placeables of each measured page; every page must already be positioned, which
     * shows as placedOffset no longer holding Int.MIN_VALUE.
     */
    private fun invoke_case12(p1: Any?): Any? {
        val receiver = this.receiver as ArrayList<*>
        val p1 = p1 as LayoutPlacer

        val size2 = receiver.size
        for (i2 in 0 until size2) {
            val mVar = receiver[i2] as MeasuredPage
            val list4 = mVar.placeables
            val z5 = mVar.isVertical
            if (mVar.placedOffset == Int.MIN_VALUE) {
                Preconditions.fail("position() should be called first")
            }
            val size3 = list4.size
            for (i3 in 0 until size3) {
                val v2 = list4[i3] as PlaceableItem
                // placeableOffsets stores x and y for placeable i at indices 2i and 2i + 1; the
                // pair is packed with x in the high bits and added to the page's visual offset.
                val j3 = mVar.placeableOffsets
                val index = i3 * 2
                val jCombineLong = IntOffsets.plus(
                    (j3[index].toLong() shl 32) or (j3[index + 1].toLong() and 0xffffffffL),
                    mVar.visualOffset
                )
                // Vertical pages are placed as computed; horizontal ones are mirrored only for a
                // non-left-to-right direction with a known, nonzero parent width.
                if (z5) {
                    LayoutPlacer.placeWithLayer(p1, v2, jCombineLong)
                } else {
                    val l = LayerBlock.NONE
                    if (p1.layoutDirection() != Direction.Ltr && p1.parentWidth() != 0) {
                        // Mirror the x position for right-to-left layouts
                        val i4 = p1.parentWidth() - v2.width
                        LayoutPlacer.prepare(p1, v2)
                        // The mirrored x is parentWidth - width - x, with y unchanged. Example: a
                        // placeable 100 wide at x 20 in a parent 300 wide lands at 180.
                        val mirrored = (jCombineLong and 0xffffffffL) or
                                ((i4 - (jCombineLong shr 32).toInt()).toLong() shl 32)
                        v2.placeAt(IntOffsets.plus(mirrored, v2.apparentOffset), 0.0f, l)
                    } else {
                        LayoutPlacer.prepare(p1, v2)
                        v2.placeAt(IntOffsets.plus(jCombineLong, v2.apparentOffset), 0.0f, l)
                    }
                }
            }
        }
        return Unit
    }

    private fun invoke_case13(p1: Any?): Any? {
        // Turns a fling distance in pixels into a target page: distance divided by page size with
        // spacing, rounded, added to the current page and clamped to the page range.
        val receiver = this.receiver as PagerScroller
        val f = p1 as Float

        val kVar = receiver.pagerState
        val f2 = if (kVar.pageSizeWithSpacing() != 0) f / kVar.pageSizeWithSpacing() else 0.0f
        // Example: -250 pixels with 100-pixel pages gives -2.5, which roundToInt turns into -2, so
        // page 5 targets page 3. A page size of zero targets the current page.
        val f3 = kVar.coerceInPageRange(kVar.scrollPosition.currentPage.getIntValue() + f2.roundToInt())
        kVar.targetPage.setIntValue(f3)
        return Unit
    }

    private fun invoke_case14(p1: Any?): Any? {
        // Picks and shows ads when the web view reports progress, doing nothing unless the
        // progress is exactly 100.
        val hostObj = receiver as SwitchCallbackHost
        val controller = hostObj.controller

        val progress = p1 as Int?
        // Ads are placed once the page has finished loading
        if (progress != null && progress == 100) {
            // Without a web view or URL, patterns are matched against an empty string.
            val lockedUrl = controller.webView()?.url ?: ""
            var matchedAds: List<Any?> = emptyList()
            val uiMgr = controller.adManager
            if (uiMgr != null) {
                val host = uiMgr.controller
                // Both ad containers are emptied on every completed load, before any ads are
                // chosen again.
                host.primaryContainer?.removeAllViews()
                host.secondaryContainer?.removeAllViews()
                // Config is read only while ads is still null; a missing config leaves it null, so
                // the store is read again on the next completed load.
                if (uiMgr.ads == null) {
                    // Any exception while reading or decoding is printed and otherwise ignored,
                    // leaving ads as it was.
                    try {
                        val json = ConfigStore.readConfig(uiMgr.controller.context)
                        if (json != null) {
                            val appConfig = SharedOps.buildJson(IntCallback(25))
                                .decode(json, Serializers.nullable(AppConfig.serializer())) as AppConfig?
                            uiMgr.ads = appConfig?.admob?.ads
                        }
                        // Each entry's page mode and URL pattern are appended as strings, a
                        // missing value becoming "null"; this happens once per config load.
                        uiMgr.ads?.forEach { config ->
                            uiMgr.pageModes.add((config?.pageMode).toString())
                            uiMgr.patterns.add((config?.urlPattern).toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val list = ArrayList<AdEntry>()
                matchedAds = list
                uiMgr.ads?.forEach { config ->
                    if (config != null) {
                        // Entries without a URL pattern are skipped.
                        val regex = config.urlPattern ?: return@forEach
                        val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                        // A MULTIPLE_PAGE entry matches when its pattern occurs anywhere in the
                        // URL, case-insensitively; any other entry must match the whole URL.
                        if (config.pageMode == "MULTIPLE_PAGE" && pattern.matcher(lockedUrl).find() ||
                            pattern.matcher(lockedUrl).matches()
                        ) {
                            list.add(config)
                        }
                    }
                }
            }

            val placements = ArrayList<AdPlacement>()
            val activeBanners = placements.map { it.position ?: "BOTTOM" }.toSet()

            // A banner is kept only if its position, defaulting to BOTTOM, is not in
            // activeBanners; fullscreen and reward entries are always kept and other types
            // dropped.
            val fallbackConfigs = matchedAds.filter { item ->
                val config = item as AdEntry? ?: return@filter false
                when (config.type) {
                    "BANNER" -> !activeBanners.contains(config.position ?: "BOTTOM")
                    "FULLSCREEN", "REWARD" -> true
                    else -> false
                }
            }

            val adManager = controller.adManager
            if (adManager != null) {
                val handler = adManager.handler
                if (!fallbackConfigs.isEmpty()) {
                    for (item in fallbackConfigs) {
                        val config = item as AdEntry? ?: continue
                        // Entries without an ad id are skipped; a missing type counts as BANNER
                        // and a missing position as BOTTOM.
                        val adId = config.adId ?: continue
                        val type = config.type ?: "BANNER"
                        val position = config.position ?: "BOTTOM"
                        // The delay defaults to 0 seconds and is turned into milliseconds, so 3
                        // schedules the ad 3000 ms later.
                        val delaySeconds = config.delaySeconds ?: 0
                        // The payload is a JSON object holding only the ad id.
                        val payload = JSONObject().put("adId", adId).toString()
                        when (type) {
                            "BANNER" -> {
                                // Each banner records its position on the manager, so a later
                                // banner overwrites an earlier one.
                                adManager.position = position
                                // Only requires the banner loader to be present
                                adManager.bannerLoader.javaClass
                            }
                            "FULLSCREEN" -> {
                                if (adManager.position == null) {
                                    adManager.position = "BOTTOM"
                                }
                                // Fullscreen ads post kind 0 and reward ads kind 1; both first set
                                // position to BOTTOM if none is set yet.
                                handler.postDelayed(AdRunnable(adManager, payload, 0), (delaySeconds * 1000).toLong())
                            }
                            "REWARD" -> {
                                if (adManager.position == null) {
                                    adManager.position = "BOTTOM"
                                }
                                handler.postDelayed(AdRunnable(adManager, payload, 1), (delaySeconds * 1000).toLong())
                            }
                        }
                    }
                }
            }
        }
        return Unit
    }

    private fun invoke_case15(p1: Any?): Any? {
        // Records the URL as the found URL, then loads it in the same controller's web view.
        val q = receiver as DelegateHolder

        val url = p1 as String
        val controller = q.delegate as WebViewController
        controller.foundUrl = url.toString()
        val webView = q.delegate as WebViewController
        WebSettingsHelper.loadUrlInWebView(webView, url)

        return Unit
    }

    private fun invoke_case16(p1: Any?): Any? {
        // Hands the JSON to the callback first, then, only when a web view exists, logs the same
        // JSON in the page console on the UI thread; the JSON text is placed into the script
        // unchanged.
        val mVar = receiver as JsCallback
        val receivedJson = p1 as JSONObject

        mVar.onMessage(receivedJson)

        val script = "javascript:console.log($receivedJson);"
        if (mVar.controller.webView() != null) {
            mVar.activity.runOnUiThread(ScriptRunnable(mVar, script, 14))
        }

        return Unit
    }

    private fun invoke_case17(p1: Any?): Any? {
        // Sets the layer scale to scaledLength / baseLength for the current animated value, using
        // 1 when the base length is zero, and resets the origin.
        val receiver = this.receiver as AnimatedValue
        val p1 = p1 as LayerScope

        val floatValue = (receiver.currentValue() as Number).toFloat()

        val d2 = ScaleMath.scaledLength(p1, floatValue)
        val e = ScaleMath.baseLength(p1, floatValue)
        p1.setScale(if (e != 0.0f) d2 / e else 1.0f)
        p1.setOrigin(ScaleMath.DEFAULT_ORIGIN)
        return Unit
    }

    private fun invoke_case18(p1: Any?): Any? {
        // Shows the dialog immediately and returns a kind-4 disposal action for it.
        val receiver = this.receiver as Dialog
        receiver.show()
        return DisposeAction(4, receiver)
    }

    private fun invoke_case19(p1: Any?): Any? {
        return DisposeAction(5, receiver)
    }

    private fun invoke_case20(p1: Any?): Any? {
        // Marks the parent semantics active, applies its property block to the receiver data and
        // invalidates semantics; it always returns false.
        val p = receiver as SemanticsData
        val p1 = p1 as ParentSemantics

        p1.active = true
        p1.properties.invoke(p)
        NodeInvalidation.invalidateSemantics(p1)
        return false
    }

    private fun invoke_case21(p1: Any?): Any? {
        val p = receiver as CompositionState
        p.onRead(p1)
        return Unit
    }

    private fun invoke_case22(p1: Any?): Any? {
        // Reacts to the effect job ending by wrapping the cause it reports in a
        // CancellationException.
        val q = receiver as RecomposerCore

        val cause = p1 as Throwable?

        val cancellationException = CancellationException("Recomposer effect job completed")
        cancellationException.initCause(cause)
        // All state changes happen under stateLock. With a runner job the state becomes
        // ShuttingDown, the job is cancelled, pending work is dropped and BiCallback 29 runs once
        // the job completes; without one the state becomes ShutDown at once, with the exception
        // kept as close cause.
        synchronized(q.stateLock) {
            val k = q.runnerJob
            if (k != null) {
                q.state.updateState(null, RecomposerStatus.ShuttingDown)
                k.cancel(cancellationException)
                q.pendingWork = null
                k.invokeOnCompletion(BiCallback(29, q, cause))
            } else {
                q.closeCause = cancellationException
                q.state.updateState(null, RecomposerStatus.ShutDown)
            }
        }
        return Unit
    }

    private fun invoke_case23(p1: Any?): Any? {
        // Records an object read for the one subscription; subscription must be set, or the
        // non-null assertion throws.
        val receiver = this.receiver as SnapshotFlowManager

        val subscription = receiver.subscription!!
        if (receiver.subscription != subscription) {
            RuntimeErrors.fail("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions")
        }
        val workingWatchSet = receiver.workingWatchSet
        val workingSoleWatchedObject = receiver.workingSoleWatchedObject
        // The first read is kept alone in workingSoleWatchedObject; a second moves both into a new
        // ObjectSet and clears the single field, and later reads go to the set. The two fields are
        // never set together, which is checked before adding to the set.
        if (workingWatchSet == null) {
            if (workingSoleWatchedObject == null) {
                receiver.workingSoleWatchedObject = p1
            } else {
                val w0 = ObjectSet()
                w0.add(workingSoleWatchedObject)
                w0.add(p1)
                receiver.workingWatchSet = w0
                receiver.workingSoleWatchedObject = null
            }

        } else {
            if (workingSoleWatchedObject != null) {
                RuntimeErrors.fail("workingSoleWatchedObject must be null when workingWatchSet is non-null")
            }
            workingWatchSet.add(p1)
        }
        return Unit
    }

    private fun invoke_case24(p1: Any?): Any? {
        // Applies icon attributes from the TypedArray to the drawable, reading each by index and
        // applying it only when present.
        val r = this.receiver as AttrReader
        val p1 = p1 as IconDrawable

        val attrs = r.attributes as TypedArray
        val string = attrs.getString(9)
        // The first three characters of the icon string pick the font, and dashes become
        // underscores in the icon name: "abc-home" uses prefix "abc" and name "abc_home". Strings
        // shorter than three characters throw inside the try and are logged as a wrong icon name.
        if (string != null && string.length != 0) {
            // A missing app context is only logged; the font lookup still goes ahead.
            val initCheck = runCatching {
                IconsCore.appContext
                    ?: throw RuntimeException("A 'Iconics.init(context)' has to happen first. Call from your application. Usually this happens via an 'IconicsDrawable' usage.")
            }
            if (initCheck.isFailure) {
                Log.e("IconicsDrawable", "Iconics.init() not yet executed, icon will be missing")
            }
            try {
                val font = IconsCore.fonts[string.substring(0, 3)] as IconFont?
                if (font == null) {
                    Log.w("IconicsDrawable", "No font identified matching the given `" + string.substring(0, 3) + "` prefix")
                } else {
                    val iconName = Pattern.compile("-").matcher(string).replaceAll("_")
                    val icon = font.getIcon(iconName)
                    val initCheck2 = runCatching {
                        IconsCore.appContext
                            ?: throw RuntimeException("A 'Iconics.init(context)' has to happen first. Call from your application. Usually this happens via an 'IconicsDrawable' usage.")
                    }
                    if (initCheck2.isFailure) {
                        Log.e("IconicsDrawable", "Iconics.init() not yet executed, icon will be missing")
                    }
                    p1.setIcon(icon)
                }
            } catch (e: Exception) {
                IconsConfig.logger.log(IconsConfig.TAG, "Wrong icon name: " + string, null)
            }
        }
        // Colour lists replace the stored colours, and the drawable refreshes only when applyState
        // reports a change for its current state.
        val colorStateList = attrs.getColorStateList(5)
        if (colorStateList != null) {
            val c1 = p1.iconColor
            c1.colors = colorStateList
            if (c1.applyState(p1.state)) {
                p1.refresh()
            }
        }
        // The size attribute sets width and height to the same value, updating bounds after each
        // so the bounds end as that square.
        val number = AttrReader.dimension(attrs, 17)
        if (number != null) {
            val intValue = number.toInt()
            p1.widthPx = intValue
            p1.setBounds(0, 0, intValue, p1.heightPx)
            p1.heightPx = intValue
            p1.setBounds(0, 0, p1.widthPx, intValue)
        }
        val number1 = AttrReader.dimension(attrs, 12)
        if (number1 != null) {
            p1.applyPadding(number1.toInt())
        }
        val colorStateList1 = attrs.getColorStateList(6)
        if (colorStateList1 != null) {
            val f1 = p1.contourColor
            f1.colors = colorStateList1
            if (f1.applyState(p1.state)) {
                p1.refresh()
            }
        }
        val number2 = AttrReader.dimension(attrs, 7)
        if (number2 != null) {
            val i = number2.toInt()
            p1.contourWidth = i
            p1.contourColor.paint.strokeWidth = i.toFloat()
            if (!p1.drawContour) {
                p1.drawContour = true
                // The first time a contour width is set, contour drawing is switched on and the
                // contour width is added to the current padding.
                val u = p1.padding
                p1.applyPadding(p1.contourWidth + u)
                p1.refresh()
            }
            p1.refresh()
        }
        val colorStateList2 = attrs.getColorStateList(2)
        if (colorStateList2 != null) {
            p1.setBackgroundColors(colorStateList2)
        }
        val number3 = AttrReader.dimension(attrs, 8)
        if (number3 != null) {
            // The corner radius is truncated to a whole number before being used for both axes.
            val f1 = number3.toInt().toFloat()
            p1.cornerRadiusX = f1
            p1.refresh()
            p1.cornerRadiusY = f1
            p1.refresh()
        }
        val colorStateList3 = attrs.getColorStateList(3)
        if (colorStateList3 != null) {
            val d1 = p1.backgroundContourColor
            d1.colors = colorStateList3
            if (d1.applyState(p1.state)) {
                p1.refresh()
            }
        }
        val number4 = AttrReader.dimension(attrs, 4)
        if (number4 != null) {
            val i = number4.toInt()
            p1.backgroundContourWidth = i
            p1.backgroundContourColor.paint.strokeWidth = i.toFloat()
            p1.setDrawBackgroundContour(true)
            p1.refresh()
        }
        val integer = AttrReader.dimension(attrs, 16)
        val integer1 = AttrReader.dimension(attrs, 14)
        val integer2 = AttrReader.dimension(attrs, 15)
        // Shadow is applied only when radius, dx, dy and colour are all present; Int.MIN_VALUE
        // marks a missing colour, so a colour with exactly that value counts as absent.
        val color = attrs.getColor(13, Int.MIN_VALUE)
        if (integer != null && integer1 != null && integer2 != null && color != Int.MIN_VALUE) {
            // Invalidation is off while the four shadow values are set one at a time, then
            // switched back on before a final shadow update.
            p1.invalidationEnabled = false
            p1.shadowRadius = integer.toInt()
            p1.updateShadow()
            p1.shadowDx = integer1.toInt()
            p1.updateShadow()
            p1.shadowDy = integer2.toInt()
            p1.updateShadow()
            p1.shadowColor = color
            p1.updateShadow()
            p1.refresh()
            p1.invalidationEnabled = true
            p1.updateShadow()
        }
        // Auto-mirroring defaults to false when the attribute is absent and is applied in every
        // call.
        val mirrored = attrs.getBoolean(1, false)
        p1.autoMirroredFlag = mirrored
        p1.setAutoMirrored(mirrored)
        p1.refresh()
        return Unit
    }

    private fun invoke_case25(p1: Any?): Any? {
        val receiver = this.receiver as Configuration
        val orientation = receiver.orientation
        return Unit
    }

    private fun invoke_case26(p1: Any?): Any? {
        // Resolves the request again with its first field set to null, keeping weight, style,
        // synthesis and the extra value, and returns the resolved value.
        val receiver = this.receiver as FontResolver
        val p1 = p1 as FontRequest

        val c2 = receiver.resolve(FontRequest(null, p1.weight, p1.style, p1.synthesis, p1.extra))
        return c2.value
    }

    private fun invoke_case27(p1: Any?): Any? {
        val receiver = this.receiver as I_2
        val l = p1 as Long?
        receiver.l(PreferenceUtils.a(l))
        return Unit

    }

    private fun invoke_case28(p1: Any?): Any? {
        val receiver = this.receiver as E_2
        val p1 = p1 as DatabaseHandle

        receiver.g = p1
        return Unit
    }

    private fun invoke_case29(p1: Any?): Any? {
        val p = receiver as N_2
        return p.createOpenHelper(p1 as b_2)
    }
}
