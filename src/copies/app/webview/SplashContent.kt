/*
 * Draws one of several screens for a WebViewController, picked by kind, and lays out the splash
 * screen itself when kind is 10. For the splash, the configured background colour or a parsed
 * CSS-like gradient fills a box, and the splash type picks an animation, a logo, a full-size
 * drawable or an asset video, with optional text at the top, bottom or centre. SplashStartEffect,
 * SplashHiddenEffect, SplashColorEffect, SplashGradientEffect and SplashDisposeEffect are each
 * rebuilt only when their inputs change, then passed on with a key. While
 * host.uiState.splashHidden reads true, no splash content is laid out, but those effects are still
 * passed on.
 */
package app.webview

import S.j1_2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import base.BaseViews
import extras.ExtraViews
import pages.PageViews
import panels.PanelViews
import screen.PhoneLandscape
import screen.PhonePortrait
import screen.TabletLandscape
import screen.TabletPortrait
import shell.ShellViews
import ui.GradientSpec
import ui.GradientType
import ui.Screens
import ui.SplashColorEffect
import ui.SplashDisposeEffect
import ui.SplashGradientEffect
import ui.SplashHiddenEffect
import ui.SplashStartEffect

/**
 * Composable callback bound to a [WebViewController]; [kind] selects the screen it draws,
 * 10 being the splash screen.
 */
class SplashContent : (V.G_2, Int) -> Unit {
    /**
     * Selects what invoke draws: 0 to 14 each pick a view, 10 being the splash laid out here, and
     * any other value falls through to ExtraViews.extraView.
     */
    val kind: Int
    val host: WebViewController

    /**
     * With only a host, kind is fixed at 10, so the instance draws the splash.
     */
    constructor(host: WebViewController) {
        kind = 10
        this.host = host
    }

    /**
     * Lets the caller choose kind; a value outside 0 to 14 ends up in ExtraViews.extraView.
     */
    constructor(host: WebViewController, unused: Int, kind: Int) {
        this.kind = kind
        this.host = host
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(g: V.G_2, changed: Int) {
        // Every branch except 10 delegates to another view with host, g and V.q_2.D(1); only the
        // splash is built inline.
        when (kind) {
            0 -> ShellViews.shellView(host, g, V.q_2.D(1))
            1 -> Screens.contentView(host, g, V.q_2.D(1))
            2 -> Screens.overlayView(host, g, V.q_2.D(1))
            3 -> Screens.headerView(host, g, V.q_2.D(1))
            4 -> Screens.footerView(host, g, V.q_2.D(1))
            5 -> Screens.dialogView(host, g, V.q_2.D(1))
            6 -> Screens.bannerView(host, g, V.q_2.D(1))
            7 -> Screens.menuView(host, g, V.q_2.D(1))
            8 -> Screens.statusView(host, g, V.q_2.D(1))
            9 -> Screens.animatedSplash(host, g, V.q_2.D(1))
            10 -> {
                // When g.O returns false, none of the splash work runs and the else branch at the
                // end calls g.R() instead.
                if (g.O(changed and 1, (changed and 3) != 2)) {
                    val config = host.appConfig
                    var bgColorSlot = g.L()
                    val empty = V.k_2.a
                    // A new V.q_2.u holder starting at t0.r_2.c is made only when the read value
                    // equals V.k_2.a; its value is overwritten with the parsed colour on every
                    // pass below.
                    if (bgColorSlot == empty) {
                        bgColorSlot = V.q_2.u(t0.r_2.c)
                        g.h0(bgColorSlot)
                    }
                    val bgColorValue = bgColorSlot as V.Y_2
                    val configuration = g.j(N0.L_2.a) as Configuration
                    // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; any other value,
                    // including undefined, counts as landscape.
                    val isPortrait = configuration.orientation == 1
                    // Since smallestScreenWidthDp ignores rotation, a device with a 411dp smallest
                    // width is a phone in both orientations.
                    val isWideScreen = configuration.smallestScreenWidthDp >= 600
                    // Only the tablet or phone split matters later, in the MP4 branch; portrait
                    // versus landscape changes neither the video nor the ratio.
                    val screenCategory = when {
                        isWideScreen && isPortrait -> TabletPortrait
                        isWideScreen && !isPortrait -> TabletLandscape
                        !isWideScreen && isPortrait -> PhonePortrait
                        else -> PhoneLandscape
                    }
                    val splashConfig = config.splash
                    val backgroundColor = splashConfig?.backgroundColor
                    val hostChanged = g.h(host)
                    var startSlot = g.L()
                    // The start effect is rebuilt when hostChanged is true or nothing was stored
                    // yet; it is then passed with the constant key true.
                    if (hostChanged || startSlot == empty) {
                        startSlot = SplashStartEffect(host, null)
                        g.h0(startSlot)
                    }
                    V.q_2.e(g, startSlot as Function2<Any?, Any?, Any?>, true)
                    // A missing splash config or backgroundColor gives white, while a string
                    // Color.parseColor rejects gives t0.r_2.c, the holder's starting value, not
                    // white.
                    val colorText = backgroundColor ?: "#FFFFFF"
                    val parsedColor = try {
                        t0.y_2.b(Color.parseColor(colorText))
                    } catch (e: Exception) {
                        t0.r_2.c
                    }
                    bgColorValue.value = parsedColor
                    val gradientChanged = g.f(splashConfig?.gradient)
                    var gradientFlagSlot = g.L()
                    if (gradientChanged || gradientFlagSlot == empty) {
                        // True only with a splash config, gradientEnabled exactly true (null
                        // counts as false) and a gradient string that is not null, empty or
                        // whitespace.
                        gradientFlagSlot = splashConfig != null && splashConfig.gradientEnabled == true &&
                            !splashConfig.gradient.isNullOrBlank()
                        g.h0(gradientFlagSlot)
                    }
                    val useGradient = gradientFlagSlot as Boolean
                    val context = g.j(N0.L_2.b) as Context
                    // The Int from t0.y_2.A as eight uppercase hex digits, so 0xFFFFFFFF gives
                    // "#FFFFFFFF"; %X prints the bits of a negative Int unsigned, so opaque
                    // colours keep all eight digits.
                    val colorHex = String.format("#%08X", t0.y_2.A(bgColorValue.value as t0.r_2))
                    val hiddenState = V.q_2.k(host.uiState.splashHidden, g)
                    val hidden = hiddenState.value as Boolean
                    val hiddenChanged = g.f(hiddenState) or g.h(host)
                    var hiddenSlot = g.L()
                    if (hiddenChanged || hiddenSlot == empty) {
                        // The hidden effect gets the state object itself and is rebuilt when that
                        // state or host changes.
                        hiddenSlot = SplashHiddenEffect(host, hiddenState, null)
                        g.h0(hiddenSlot)
                    }
                    // The current hidden value is the key here, so it differs between a shown and
                    // a hidden splash.
                    V.q_2.e(g, hiddenSlot as Function2<Any?, Any?, Any?>, hidden)
                    val colorChanged = g.h(host) or g.g(useGradient) or g.f(colorHex)
                    var colorSlot = g.L()
                    if (colorChanged || colorSlot == empty) {
                        // The colour effect takes host, useGradient and the hex string; comparing
                        // the string means two equal colours give equal inputs.
                        colorSlot = SplashColorEffect(host, useGradient, colorHex, null)
                        g.h0(colorSlot)
                    }
                    V.q_2.e(g, colorSlot as Function2<Any?, Any?, Any?>, true)
                    val flagChanged = g.g(useGradient) or g.h(host)
                    var flagSlot = g.L()
                    if (flagChanged || flagSlot == empty) {
                        // Rebuilt on changes of useGradient or host; passed with Unit as its key.
                        flagSlot = SplashGradientEffect(useGradient, host, null)
                        g.h0(flagSlot)
                    }
                    V.q_2.e(g, flagSlot as Function2<Any?, Any?, Any?>, Unit)
                    // Reread from host.appConfig with the same two tests as useGradient, to choose
                    // between the gradient brush and the plain colour.
                    val gradientEnabled = host.appConfig.splash?.gradientEnabled == true
                    val modifier = m0.i_2.l
                    val background: m0.l
                    if (gradientEnabled && !host.appConfig.splash?.gradient.isNullOrBlank()) {
                        g.W(1702176918)
                        val specKeyChanged = g.f(host.appConfig.splash?.gradient)
                        var specSlot = g.L()
                        if (specKeyChanged || specSlot == empty) {
                            // The !! holds because this branch is entered only when the gradient
                            // string is non-blank.
                            val gradientValue = host.appConfig.splash?.gradient!!
                            specSlot = run parse@{
                                if (gradientValue.isBlank()) return@parse null
                                try {
                                    // Whole-string match after trim: the text must begin with
                                    // lowercase linear or radial, since the pattern is
                                    // case-sensitive, and end with ')'; group 2 is everything
                                    // between the outer parentheses.
                                    val match = Regex("^(linear|radial)-gradient\\((.*)\\)$")
                                        .matchEntire(gradientValue.trim()) ?: return@parse null
                                    val type = if (match.groupValues[1].lowercase() == "linear") {
                                        GradientType.LINEAR
                                    } else {
                                        GradientType.RADIAL
                                    }
                                    // For linear-gradient(45deg, #FF0000 0%, #0000FF 100%) the
                                    // parts are "45deg", "#FF0000 0%" and "#0000FF 100%"; the
                                    // first part is always taken as the angle text, even for
                                    // radial.
                                    val parts = match.groupValues[2].split(",").map { it.trim() }
                                    // Fewer than two parts means no stop can exist, e.g.
                                    // linear-gradient(45deg) yields null.
                                    if (parts.size < 2) return@parse null
                                    val angle = parts[0]
                                    val stops = ArrayList<Pair<Float, t0.r_2>>()
                                    for (i in 1 until parts.size) {
                                        try {
                                            // Each stop splits on whitespace into colour then
                                            // position; tokens after the second are ignored, and a
                                            // stop with a single token is skipped.
                                            val tokens = parts[i].split(Regex("\\s+"))
                                            if (tokens.size < 2) continue
                                            var color = tokens[0]
                                            val position = tokens[1]
                                            // #RRGGBBAA becomes #AARRGGBB, the order Color.parseColor expects
                                            if (color.startsWith("#") && color.length == 9) {
                                                color = "#" + color.substring(7, 9) + color.substring(1, 7)
                                            }
                                            val stopColor = t0.y_2.b(Color.parseColor(color))
                                            // "50%" gives 0.5, and a bare "50" gives the same;
                                            // offsets are not clamped, so "150%" gives 1.5. A
                                            // non-number throws and only this stop is dropped by
                                            // the catch below.
                                            val offset = position.replace("%", "").trim().toFloat() / 100f
                                            stops.add(Pair(offset, stopColor))
                                        } catch (e: Exception) {
                                        }
                                    }
                                    // A spec exists only when at least one stop parsed; the angle
                                    // text is kept unparsed.
                                    if (stops.isEmpty()) null else GradientSpec(type, angle, stops.toList())
                                } catch (e: Exception) {
                                    // Any other failure while parsing yields null, which leads to
                                    // the fallback brush below.
                                    null
                                }
                            }
                            g.h0(specSlot)
                        }
                        val spec = specSlot as GradientSpec?
                        val specChanged = g.f(spec)
                        var brushSlot = g.L()
                        if (specChanged || brushSlot == empty) {
                            // A null spec or one without stops gets the two-colour t0.r_2.f brush
                            // from androidx.room.g0_2.j.
                            brushSlot = if (spec != null && spec.stops.isNotEmpty()) {
                                try {
                                    var stops = spec.stops
                                    if (stops.size == 1) {
                                        // A single stop is repeated at 0 and 1, e.g. [(0.3, red)]
                                        // becomes [(0, red), (1, red)], a flat fill.
                                        stops = listOf(Pair(0f, stops[0].second), Pair(1f, stops[0].second))
                                    }
                                    // Sorting by offset makes written order irrelevant: "#0000FF
                                    // 100%, #FF0000 0%" puts red first.
                                    val sortedStops = stops.sortedBy { it.first }.toTypedArray()
                                    when (spec.type) {
                                        // "45deg" becomes 45 (the suffix is removed in any case);
                                        // text that is not a plain number, such as "to right",
                                        // gives 0.
                                        GradientType.LINEAR -> Screens.angledLinearGradient(
                                            spec.angle.replace("deg", "", ignoreCase = true).trim()
                                                .toFloatOrNull() ?: 0f,
                                            sortedStops
                                        )
                                        // Radial gradients ignore the angle text and pass only the
                                        // sorted stops.
                                        GradientType.RADIAL -> androidx.room.g0_2.l(*sortedStops)
                                    }
                                } catch (e: Exception) {
                                    // Any failure while building the brush falls back to the same
                                    // two-colour brush as a missing spec.
                                    androidx.room.g0_2.j(listOf(t0.r_2.f, t0.r_2.f))
                                }
                            } else {
                                androidx.room.g0_2.j(listOf(t0.r_2.f, t0.r_2.f))
                            }
                            g.h0(brushSlot)
                        }
                        background = B.C_2.d(brushSlot as t0.n_2)
                        g.p(false)
                    } else {
                        g.W(-776363328)
                        g.p(false)
                        background = B.C_2.e(modifier, bgColorValue.value as t0.r_2, t0.y_2.b)
                    }
                    g.W(1692781345)
                    g.p(false)
                    // Rereads the hidden state instead of the earlier hidden value; while it is
                    // true, only the else branch runs and nothing is laid out.
                    if (!(hiddenState.value as Boolean)) {
                        g.W(1704191763)
                        val fillMax = G.j0_2.c
                        val boxModifier = fillMax.c(background)
                        val center = m0.a_2.p
                        val boxPolicy = G.p_2.d(center, false)
                        val boxHash = g.T.hashCode()
                        val boxLocals = g.l()
                        val boxMaterialized = C4.a_2.C(g, boxModifier)
                        val nodeFactory = M0.f_2.b
                        g.a0()
                        if (g.S) {
                            g.k(nodeFactory)
                        } else {
                            g.k0()
                        }
                        val setPolicy = M0.f_2.e
                        V.q_2.B(g, setPolicy, boxPolicy)
                        val setLocals = M0.f_2.d
                        V.q_2.B(g, setLocals, boxLocals)
                        val setHash = M0.f_2.f
                        V.q_2.B(g, setHash, boxHash)
                        val applyHash = M0.f_2.g
                        V.q_2.x(g, applyHash)
                        val setModifier = M0.f_2.c
                        V.q_2.B(g, setModifier, boxMaterialized)
                        val boxSplash = host.appConfig.splash
                        // Text shows only when textEnabled is exactly true, text is non-blank and
                        // the type is none of MP4, DEFAULT or WITH_ANIMATION; WITH_LOGO or any
                        // other type keeps it.
                        val showText = if (boxSplash != null && boxSplash.textEnabled == true) {
                            !boxSplash.text.isNullOrBlank() && boxSplash.type != "MP4" &&
                                boxSplash.type != "DEFAULT" && boxSplash.type != "WITH_ANIMATION"
                        } else {
                            false
                        }
                        // Parsed on every pass, before showText is checked.
                        val textColor = t0.y_2.b(Color.parseColor(boxSplash?.textColor))
                        val boxScope = G.t_2.b
                        if (showText && boxSplash?.textPosition == "TOP") {
                            g.W(1436032391)
                            val text = boxSplash!!.text!!
                            val topModifier = boxScope.e(modifier, m0.a_2.m)
                            val vertical = 40f
                            val horizontal = 10f
                            // TOP text passes 10 for both horizontal values and 40 for both
                            // vertical ones.
                            j1_2.b(text, G.i_2.m(topModifier, horizontal, vertical, horizontal, vertical), textColor,
                                0L, null, 0L, g1.k_2(3), 0L, 0, false, 0, 0, null, g, 0, 0, 261112)
                        } else {
                            g.W(1424064841)
                        }
                        g.p(false)
                        if (showText && boxSplash?.textPosition == "BOTTOM") {
                            g.W(1436546929)
                            val text = boxSplash!!.text!!
                            val horizontal = 10f
                            // BOTTOM text passes 10 on both sides, 0 above and 40 below.
                            j1_2.b(text, G.i_2.n(boxScope.e(modifier, m0.a_2.s), horizontal, 0f, horizontal, 40f, 2),
                                textColor, 0L, null, 0L, g1.k_2(3), 0L, 0, false, 0, 0, null, g, 0, 0, 261112)
                            g.p(false)
                        } else {
                            g.W(1424064841)
                            g.p(false)
                        }
                        val centerHorizontally = m0.a_2.x
                        val columnPolicy = G.v_2.a(G.g_2.d, centerHorizontally, g, 54)
                        val columnHash = g.T.hashCode()
                        val columnLocals = g.l()
                        val columnModifier = C4.a_2.C(g, modifier)
                        g.a0()
                        if (g.S) {
                            g.k(nodeFactory)
                        } else {
                            g.k0()
                        }
                        V.q_2.B(g, setPolicy, columnPolicy)
                        V.q_2.B(g, setLocals, columnLocals)
                        B.B_2.s(columnHash, g, setHash, g, applyHash)
                        V.q_2.B(g, setModifier, columnModifier)
                        // Looked up by name at run time; getIdentifier returns 0 when no drawable
                        // named splashimg exists, and that id is what the DEFAULT branch uses.
                        val splashImageId = host.context.resources
                            .getIdentifier("splashimg", "drawable", host.context.packageName)
                        // The type picks the media; a type other than WITH_ANIMATION, WITH_LOGO,
                        // DEFAULT or MP4, or no splash config, draws no media, only the column and
                        // any centre text.
                        if (boxSplash?.type == "WITH_ANIMATION") {
                            g.W(1746836335)
                            val innerPolicy = G.p_2.d(center, false)
                            val innerHash = g.T.hashCode()
                            val innerLocals = g.l()
                            val innerModifier = C4.a_2.C(g, fillMax)
                            g.a0()
                            if (g.S) {
                                g.k(nodeFactory)
                            } else {
                                g.k0()
                            }
                            V.q_2.B(g, setPolicy, innerPolicy)
                            V.q_2.B(g, setLocals, innerLocals)
                            B.B_2.s(innerHash, g, setHash, g, applyHash)
                            V.q_2.B(g, setModifier, innerModifier)
                            Screens.animatedSplash(host, g, 0)
                            g.p(true)
                            g.p(false)
                        } else if (boxSplash?.type == "WITH_LOGO") {
                            g.W(1747253688)
                            val logoWidth = splashConfig?.logoWidth
                            val logoHeight = splashConfig?.logoHeight
                            // Both logo sizes must be set; if either is missing, G.j0_2.e with 200
                            // is used instead.
                            val logoModifier = if (logoWidth != null && logoHeight != null) {
                                G.j0_2.f(modifier, logoWidth.toFloat(), logoHeight.toFloat())
                            } else {
                                G.j0_2.e(modifier, 200f)
                            }
                            // useAppIcon exactly true picks the second resource id; false or null
                            // picks the first.
                            Screens.splashImage(host, if (boxSplash?.useAppIcon != true) 2131231077 else 2131689473,
                                logoModifier, g, 0)
                            g.p(false)
                        } else if (boxSplash?.type == "DEFAULT") {
                            g.W(1748040499)
                            Screens.splashImage(host, splashImageId, fillMax, g, 384)
                            g.p(false)
                        } else {
                            if (boxSplash?.type == "MP4") {
                                g.W(1748294513)
                                // The tablet video needs a tablet category and an asset named
                                // splash_video_tab.mp4 at the assets root; a failed listing falls
                                // back to splash_video.mp4.
                                val isTablet = screenCategory is TabletPortrait || screenCategory is TabletLandscape
                                val videoName = when (screenCategory) {
                                    is TabletPortrait, is TabletLandscape -> try {
                                        val assets = context.assets.list("")
                                        if (assets != null && assets.contains("splash_video_tab.mp4")) {
                                            "splash_video_tab.mp4"
                                        } else {
                                            "splash_video.mp4"
                                        }
                                    } catch (e: Exception) {
                                        "splash_video.mp4"
                                    }
                                    is PhonePortrait, is PhoneLandscape -> "splash_video.mp4"
                                }
                                // Checked again to choose the ratio: 1.3333334 only for a tablet
                                // with the tablet video, otherwise 0.5625, so a tablet without it
                                // plays splash_video.mp4 at 0.5625.
                                val hasTabletVideo = if (isTablet) {
                                    try {
                                        val assets = context.assets.list("")
                                        assets != null && assets.contains("splash_video_tab.mp4")
                                    } catch (e: Exception) {
                                        false
                                    }
                                } else {
                                    false
                                }
                                Screens.splashVideo(videoName, host,
                                    if (isTablet && hasTabletVideo) 1.3333334f else 0.5625f, g, 0)
                            } else {
                                g.W(1733550355)
                            }
                            g.p(false)
                        }
                        // CENTER or no position at all places the text inside the column after the
                        // media, behind a 16 spacer; any other value, such as LEFT, shows no text.
                        if (showText && (boxSplash?.textPosition == "CENTER" || boxSplash?.textPosition == null)) {
                            g.W(1751311309)
                            G.i_2.c(g, G.j0_2.c(modifier, 16f))
                            val text = boxSplash?.text!!
                            val horizontal = 10f
                            j1_2.b(text, G.i_2.n(modifier, horizontal, 0f, horizontal, 0f, 10), textColor, 0L, null,
                                0L, g1.k_2(3), 0L, 0, false, 0, 0, null, g, 0, 0, 261112)
                        } else {
                            g.W(1733550355)
                        }
                        g.p(false)
                        g.p(true)
                        g.p(true)
                        g.p(false)
                    } else {
                        g.W(1692781345)
                        g.p(false)
                    }
                    g.W(1692781345)
                    g.p(false)
                    // Outside the hidden check, so the dispose effect is handled whether or not
                    // the splash is drawn; it is rebuilt from useGradient and host like the
                    // effects above.
                    val disposeChanged = g.g(useGradient) or g.h(host)
                    var disposeSlot = g.L()
                    if (disposeChanged || disposeSlot == empty) {
                        disposeSlot = SplashDisposeEffect(useGradient, host)
                        g.h0(disposeSlot)
                    }
                    V.q_2.c(Unit, disposeSlot as Function1<Any?, Any?>, g)
                } else {
                    // Reached only when g.O returned false.
                    g.R()
                }
            }
            11 -> Screens.actionView(host, g, V.q_2.D(1))
            12 -> PageViews.pageView(host, g, V.q_2.D(1))
            13 -> PanelViews.panelView(host, g, V.q_2.D(1))
            14 -> BaseViews.baseView(host, g, V.q_2.D(1))
            else -> ExtraViews.extraView(host, g, V.q_2.D(1))
        }
    }
}
