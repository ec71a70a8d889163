package app.webview3

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewParent
import android.webkit.WebView
import android.widget.ImageView

import app.web.support.HeadersWrapper
import app.web.support.ResponseHead

import app.webview.WebViewController

import buffer.SinkWriter
import buffer.SourceReader

import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout

import corner.CornerStyle

import definitions.Definition

import fontfamily.FontFamilyRequest
import fontprovider.FontInfo

import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.abs

import layout.Coordinator
import layout.LayoutHelper

import links.UrlUtils

import maps.MapsHelper

import modifier.LayoutNode

import qualifiers.Qualifiers

import registry.Registry

import shape.CutCorner
import shape.ElevatedDrawable
import shape.RoundedCorner

/**
 * Subclasses must supply both abstract typeface factories; the other members work without subclass
 * state.
 */
abstract class JsMessageHandler {

    constructor() {
        // The cache instance is created but not retained.
        ConcurrentHashMap<Any, Any>()
    }

    constructor(variant: Int)

    abstract fun createFromFontFamily(
        context: Context,
        request: FontFamilyRequest,
        resources: Resources,
        style: Int
    ): Typeface?

    abstract fun createFromFontInfo(
        context: Context,
        fonts: Array<FontInfo>,
        style: Int
    ): Typeface?

    open fun createTypefaceWithFallback(context: Context?, list: List<FontInfo>?, style: Int): Typeface {
        // The base implementation rejects every call, so a fallback typeface exists only where a
        // subclass overrides this.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    open fun createTypefaceFromCache(context: Context, resources: Resources, id: Int, path: String?, style: Int): Typeface? {
        // A null temp file means nowhere to stage the font resource, so no typeface is attempted.
        val file = JsMessageRouter.getTempFile(context) ?: return null
        try {
            // The resource bytes are copied to disk because Typeface.createFromFile needs a real
            // file path.
            if (!JsMessageRouter.copyToFile(file, resources, id)) {
                return null
            }
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null // Font failed to load.
        } finally {
            // Runs on success, on failure and on the early return, so the staged copy never
            // outlives this call.
            file.delete()
        }
    }

    companion object {
        @JvmStatic
        fun findClosestFont(fonts: Array<FontInfo>, style: Int): FontInfo? {
            // Bit 1 of style means bold and bit 2 means italic, so style 3 targets weight 700,
            // italic.
            val targetWeight = if ((style and 1) == 0) 400 else 700
            val targetItalic = (style and 2) != 0
            var closest: FontInfo? = null
            var score = Int.MAX_VALUE
            for (font in fonts) {
                // Weight distance is doubled so that it outweighs the italic mismatch. For style
                // 3, a weight 700 upright font scores 1 and a weight 600 italic font scores 200,
                // so the upright one wins.
                val s = abs(font.weight - targetWeight) * 2 +
                    (if (font.italic == targetItalic) 0 else 1)
                // The strict comparison keeps the earliest font on ties; an empty array returns
                // null.
                if (closest == null || score > s) {
                    closest = font
                    score = s
                }
            }
            return closest
        }

        /** Whether [pointerPosition] lies within the bounds of the attached [node]. */
        @JvmStatic
        fun containsPoint(node: LayoutNode, pointerPosition: Long): Boolean {
            val lookahead = node.lookahead
            if (!lookahead.isAttached) return false
            // The coordinator must also be attached, because an unattached one has no position to
            // report.
            val wrapper = LayoutHelper.requireLayoutNode(node).pipeline.coordinator as Coordinator
            if (!wrapper.sizeState.isAttached) return false
            val pos = wrapper.getPosition(0L)
            // The position packs x as float bits in the high 32 bits and y in the low 32.
            val px = Float.fromBits((pos shr 32).toInt())
            val py = Float.fromBits((pos and 0xffffffffL).toInt())
            // The node size packs width and height as plain ints in the same high and low halves,
            // so they are added as pixel extents.
            val right = px + (node.size shr 32).toInt()
            val bottom = py + (node.size and 0xffffffffL).toInt()
            val x = Float.fromBits((pointerPosition shr 32).toInt())
            val y = Float.fromBits((pointerPosition and 0xffffffffL).toInt())
            // Both ranges are closed, so a pointer exactly on the right or bottom edge still
            // counts as inside.
            return x in px..right && y in py..bottom
        }

        @JvmStatic
        fun applyClearButton(layout: TextInputLayout, button: CheckableImageButton, iconShape: ColorStateList?) {
            val c = button.drawable

            // Only a stateful color list needs resolving against the combined state; otherwise the
            // icon is left unchanged.
            if (button.drawable != null && iconShape != null && iconShape.isStateful) {
                val tint = layout.drawableState
                val default = button.drawableState
                // The layout's drawable state comes first and the button's state is appended, so
                // both sets of state flags take part in the color lookup.
                val merged = Arrays.copyOf(tint, tint.size + default.size)
                System.arraycopy(default, 0, merged, tint.size, default.size)

                val color = iconShape.getColorForState(merged, iconShape.defaultColor)
                // mutate keeps the new tint from reaching other users of the same drawable
                // constant state.
                val bg = c.mutate()
                bg.setTintList(ColorStateList.valueOf(color))

                button.setImageDrawable(bg)
            }
        }

        @JvmStatic
        fun resolvePrefixFrameColor(layout: TextInputLayout, button: CheckableImageButton, tint: ColorStateList?, mode: PorterDuff.Mode?) {
            var drawable: Drawable? = button.drawable
            if (drawable != null) {
                drawable = drawable.mutate()
                // A stateful list is reduced to the single color for the current merged state; a
                // plain list, or null to clear, is applied as given.
                if (tint != null && tint.isStateful) {
                    val layoutState = layout.drawableState
                    val buttonState = button.drawableState
                    val merged = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
                    System.arraycopy(buttonState, 0, merged, layoutState.size, buttonState.size)
                    drawable.setTintList(
                        ColorStateList.valueOf(tint.getColorForState(merged, tint.defaultColor))
                    )
                } else {
                    drawable.setTintList(tint)
                }

                if (mode != null) {
                    drawable.setTintMode(mode)
                }
            }
            // mutate can return a new instance, which must be put back on the button for the tint
            // to show.
            if (button.drawable != drawable) {
                button.setImageDrawable(drawable)
            }
        }

        @JvmStatic
        fun applyTranslationHack(view: View, drawable: ElevatedDrawable) {
            val provider = drawable.state.overlayProvider
            if (provider != null && provider.enabled) {
                var elevation = 0f
                var par: ViewParent? = view.parent
                // Sums the elevation of every View ancestor up to the first parent that is not a
                // View.
                while (par is View) {
                    elevation += par.elevation
                    par = par.parent
                }
                val state = drawable.state
                // The overlay is recomputed only when the summed elevation actually changed.
                if (state.parentElevation != elevation) {
                    state.parentElevation = elevation
                    drawable.updateElevation()
                }
            }
        }

        /**
         * Returns the handling of the first rule that applies to [url]: true to open it externally,
         * null for custom handling, false otherwise.
         */
        @JvmStatic
        fun resolveExternalHandling(url: String, rules: List<UrlRule>): Boolean? {
            for (rule in rules) {
                val pageType = rule.pageType
                val type = rule.type
                val regex = Regex(rule.regex, RegexOption.IGNORE_CASE)
                if (pageType == "ALL_PAGES") {
                    return externalHandlingFor(type)
                }
                if (pageType == "MULTIPLE_PAGE" && regex.containsMatchIn(url)) {
                    return externalHandlingFor(type)
                }
                if (pageType == "SINGLE_PAGE" && regex.matches(url)) {
                    return externalHandlingFor(type)
                }
                if (pageType == "CUSTOM" && regex.containsMatchIn(url)) {
                    return externalHandlingFor(type)
                }
            }
            // Reached when the list is empty or no rule applies; rules with an unknown page type
            // are skipped.
            return false
        }

        @JvmStatic
        fun scaleTypeFor(index: Int): ImageView.ScaleType {
            return when (index) {
                0 -> ImageView.ScaleType.FIT_XY
                1 -> ImageView.ScaleType.FIT_START
                2 -> ImageView.ScaleType.FIT_CENTER
                3 -> ImageView.ScaleType.FIT_END
                // Index 4 has no case, so it falls through to CENTER together with every
                // out-of-range value.
                5 -> ImageView.ScaleType.CENTER_CROP
                6 -> ImageView.ScaleType.CENTER_INSIDE
                else -> ImageView.ScaleType.CENTER
            }
        }

        @JvmStatic
        fun createCornerStyle(type: Int): CornerStyle {
            return when (type) {
                // Only 1 selects a cut corner; every other value gives a rounded one.
                0 -> RoundedCorner()
                1 -> CutCorner()
                else -> RoundedCorner()
            }
        }

        /** Compares ASCII letters without regard to case; all other characters must match exactly. */
        @JvmStatic
        fun equalsIgnoreAsciiCase(first: String, second: String): Boolean {
            val length = first.length
            // The identity check is a shortcut; equal strings that are separate objects still go
            // through the loop.
            if (first !== second) {
                if (length == second.length) {
                    for (i in 0 until length) {
                        val charFirst = first[i]
                        val charSecond = second[i]
                        if (charFirst != charSecond) {
                            // OR-ing 0x20 maps 'A' and 'a' both to 97, so a letter folds to 0..25.
                            // Any other character folds to a negative int that wraps to a large
                            // char. For example, '[' becomes 26, which fails the range check, so
                            // non-letters must match exactly.
                            val folded = ((charFirst.code or 0x20) - 97).toChar()
                            if (folded >= '\u001a' || folded != ((charSecond.code or 0x20) - 97).toChar()) {
                                return false
                            }
                        }
                    }
                    return true
                }
                return false
            }
            return true
        }

        /** Always ends in a NullPointerException. */
        @JvmStatic
        fun Registry.register(definition: Definition, name: String) {
            definition.descriptor()
            Qualifiers.named(name, null)
            throw NullPointerException()
        }

        @JvmStatic
        fun externalHandlingFor(type: String): Boolean? {
            // The comparisons are exact and case-sensitive; any unknown type means the link is not
            // opened externally.
            if (type == "EXTERNAL") {
                return true
            }
            if (type == "CUSTOM") {
                return null
            }
            return false
        }

        @JvmStatic
        fun upper(c: Char): Boolean {
            return c.code >= 'A'.code && c.code <= 'Z'.code
        }

        /** Loads [url], sending the current history entry as referer when there is one. */
        @JvmStatic
        fun loadUrlWithReferer(url: String, view: WebView, customHeaders: HashMap<String, String>, dataObject: WebViewController) {
            try {
                // App-scheme links go to the router instead of the WebView and never reach the
                // network.
                if (url.startsWith("w2n://")) {
                    JsMessageRouter.handleAppUrl(dataObject, url)
                    return
                }
                val list = view.copyBackForwardList()
                // An index of 0 (first entry) or -1 (empty history) sends no referer. The referer
                // is the URL of the page currently shown.
                if (list.currentIndex > 0) {
                    val referer = list.getItemAtIndex(list.currentIndex).url
                    val headers = HashMap<String, String>()
                    headers["Referer"] = referer
                    if (customHeaders.isNotEmpty()) {
                        // Custom headers are added after Referer, so a custom Referer entry
                        // replaces the history one.
                        headers.putAll(customHeaders)
                    }
                    view.loadUrl(url, headers)
                    return
                }
                if (customHeaders.isNotEmpty()) {
                    view.loadUrl(url, customHeaders)
                    return
                }
                view.loadUrl(url)
            } catch (e: Exception) {
                // Any failure while building headers still loads the URL, only without extra
                // headers.
                view.loadUrl(url)
            }
        }

        /** Reads a response head in the format written by [writeResponseHead]. */
        @JvmStatic
        fun readResponseHead(source: SourceReader): ResponseHead {
            // Each field is one line: status code, request time, response time, header count, then
            // that many header lines.
            val code = source.readUtf8LineStrict(Long.MAX_VALUE).toInt()
            val requestMillis = source.readUtf8LineStrict(Long.MAX_VALUE).toLong()
            val responseMillis = source.readUtf8LineStrict(Long.MAX_VALUE).toLong()
            val headers = LinkedHashMap<String, MutableList<String>>()
            val count = source.readUtf8LineStrict(Long.MAX_VALUE).toInt()
            for (i in 0 until count) {
                val line = source.readUtf8LineStrict(Long.MAX_VALUE)
                val colon = line.indexOf(':')
                require(colon != -1) { "Unexpected header: $line" }
                // Names are trimmed and lowercased, so "Content-Type: text/html" is stored under
                // "content-type". The value keeps everything after the colon, including the
                // leading space. A repeated name adds another value to the same list in file
                // order.
                val name = line.substring(0, colon).trim()
                val value = line.substring(colon + 1)
                val key = name.lowercase()
                headers.getOrPut(key) { ArrayList() }.add(value)
            }
            return ResponseHead(code, requestMillis, responseMillis, HeadersWrapper(MapsHelper.toImmutableMap(headers)), null, null)
        }

        @JvmStatic
        fun updateClickability(button: CheckableImageButton, listener: View.OnLongClickListener?) {
            val hasOnClickListeners = button.hasOnClickListeners()
            val hasLongClickListener = listener != null
            // The button takes focus if it has either kind of listener. It is clickable and
            // pressable only with click listeners, and accessibility importance follows
            // focusability.
            val focusable = hasOnClickListeners || hasLongClickListener
            button.isFocusable = focusable
            button.isClickable = hasOnClickListeners
            button.setPressable(hasOnClickListeners)
            button.isLongClickable = hasLongClickListener
            button.importantForAccessibility =
                if (focusable) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        @JvmStatic
        fun isHierarchyEnabled(str: String): String {
            val strLen = str.length
            for (i in 0 until strLen) {
                // Returns the same instance when there is no ASCII capital; otherwise it copies
                // the string from the first capital onward. Clearing the 0x20 bit would make
                // lowercase, so "abCD" becomes "abcd".
                if (upper(str[i])) {
                    val carr = str.toCharArray()
                    for (j in i until strLen) {
                        val carrExact = carr[j]
                        if (upper(carrExact)) {
                            carr[j] = (carrExact.code xor 0x20).toChar()
                        }
                    }
                    return String(carr)
                }
            }
            return str
        }

        @JvmStatic
        fun toAsciiUpperCase(str: String): String {
            val strLen = str.length
            for (i in 0 until strLen) {
                val ch = str[i]
                // Same scan as the lowercase variant, with the 0x20 flip going from lowercase to
                // uppercase, so "aB1c" becomes "AB1C".
                if (ch >= 'a' && ch <= 'z') {
                    val carr = str.toCharArray()
                    for (j in i until strLen) {
                        val carrExact = carr[j]
                        if (carrExact >= 'a' && carrExact <= 'z') {
                            carr[j] = (carrExact.code xor 0x20).toChar()
                        }
                    }
                    return String(carr)
                }
            }
            return str
        }

        @JvmStatic
        fun loadInWebView(dataObject: WebViewController, url: String) {
            try {
                // Normalization happens before the scheme check, but app-scheme links are passed
                // on unnormalized.
                val target = UrlUtils.normalize(url)
                dataObject.appConfig?.items?.size
                if (url.startsWith("w2n://")) {
                    JsMessageRouter.handleAppUrl(dataObject, url)
                    return
                }
                // If the controller has no WebView, nothing loads; any exception is only printed.
                dataObject.webView?.loadUrl(target)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** Writes the code, timestamps and headers of [head], one value per line. */
        @JvmStatic
        fun writeResponseHead(head: ResponseHead, sink: SinkWriter) {
            sink.writeDecimalLong(head.code.toLong())
            sink.writeByte(10)
            sink.writeDecimalLong(head.requestMillis)
            sink.writeByte(10)
            sink.writeDecimalLong(head.responseMillis)
            sink.writeByte(10)
            // The header count written is the total number of values, not distinct names, because
            // the reader expects one line per value.
            val entries = head.headers.map.entries
            var count = 0
            for (entry in entries) {
                count += entry.value.size
            }
            sink.writeDecimalLong(count.toLong())
            sink.writeByte(10)
            for (entry in entries) {
                for (value in entry.value) {
                    // No space is added after the colon, so a value read back with its leading
                    // space is written back unchanged.
                    sink.writeUtf8(entry.key)
                    sink.writeUtf8(":")
                    sink.writeUtf8(value)
                    sink.writeByte(10)
                }
            }
        }
    }
}
