package app.webview

import android.graphics.Color
import android.view.LayoutInflater
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.Shader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.startup.FlagCoroutine
import app.startup.GradientType
import app.startup.LottieSplashAction
import app.startup.OneTimeProductListener
import app.startup.ParsedGradient
import app.startup.PlayerBoxContent
import app.startup.PlayerViewFactory
import app.startup.SplashFontDelegate
import app.startup.LifecycleEffectFactory
import app.startup.StatusBarStyleCoroutine
import app.startup.splashPending
import app.startup.splashStart
import app.theme.ThemeUtils
import app.ui.ActionLambda
import com.airbnb.lottie.LottieAnimationView
import com.evrodex.R
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * The splash screen (route "splashScreen"): the configured background colour or gradient, the
 * image, logo, Lottie animation or video of `splash.type`, and the optional text. Nothing is drawn
 * once the splash is hidden; its effects start the hide timers and colour the system bars.
 */
@Composable
fun SplashContent(host: WebViewController) {
    val config = host.appConfig
    val splashConfig = config?.splash
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // 600dp smallest width separates tablets from phones.
    val isTablet = configuration.smallestScreenWidthDp >= 600

    LaunchedEffect(host) {
        splashPending = true
        splashStart = System.currentTimeMillis()
    }
    // With no configured background color, white is used. A string Color.parseColor rejects falls
    // back to white as well.
    val bgColor = try {
        ComposeColor(Color.parseColor(splashConfig?.backgroundColor ?: "#FFFFFF"))
    } catch (e: Exception) {
        ComposeColor.White
    }
    // Gradient use needs both the enabled flag set to true and a non-blank gradient string.
    val useGradient = remember(splashConfig?.gradient) {
        splashConfig != null && splashConfig.gradientEnabled == true && !splashConfig.gradient.isNullOrBlank()
    }
    // The current background color as eight uppercase hex digits, e.g. "#FFFFFFFF" for opaque
    // white: the colour effect restarts only when the color really changes.
    val colorHex = String.format("#%08X", bgColor.toArgb())
    val hiddenState = host.splashHidden
    val hidden = hiddenState.value
    // Keyed on the hidden value: once the splash state says hidden, the hide is carried out.
    LaunchedEffect(hiddenState, host, hidden, block = coroutine(FlagCoroutine(host, hiddenState, null)))
    LaunchedEffect(host, useGradient, colorHex) {
        // The system bars take the splash colour (the config's with splashFullScreen), again on rotation.
        app.startup.applyLiveConfig(host, useGradient, colorHex)
    }
    LaunchedEffect(Unit) { StatusBarStyleCoroutine(useGradient, host).invoke(this) }

    val background = if (useGradient) {
        val gradient = splashConfig!!.gradient!!
        val brush = remember(gradient) { gradientBrush(parseGradient(gradient)) }
        Modifier.background(brush)
    } else {
        Modifier.background(bgColor)
    }
    // Nothing is drawn while the splash is hidden; only the effects around this block still run.
    if (!hidden) {
        Box(Modifier.fillMaxSize().then(background), contentAlignment = Alignment.Center) {
            // Text is shown only when enabled, non-blank and the type is not MP4, DEFAULT or
            // WITH_ANIMATION. In practice that means WITH_LOGO or an unrecognized type.
            val showText = splashConfig != null && splashConfig.textEnabled == true &&
                !splashConfig.text.isNullOrBlank() && splashConfig.type != "MP4" &&
                splashConfig.type != "DEFAULT" && splashConfig.type != "WITH_ANIMATION"
            // The text colour is parsed only when there is text to show.
            val textColor = if (showText) ComposeColor(Color.parseColor(splashConfig!!.textColor)) else ComposeColor.Unspecified
            if (showText && splashConfig?.textPosition == "TOP") {
                // Top text is aligned to the top of the Box, with 10 horizontal and 40 vertical
                // padding.
                Text(splashConfig.text!!, Modifier.align(Alignment.TopCenter).padding(10.dp, 40.dp),
                    color = textColor, textAlign = TextAlign.Center)
            }
            if (showText && splashConfig?.textPosition == "BOTTOM") {
                // Bottom text is aligned to the bottom, with 10 horizontal padding and 40 below.
                Text(splashConfig.text!!, Modifier.align(Alignment.BottomCenter).padding(10.dp, 0.dp, 10.dp, 40.dp),
                    color = textColor, textAlign = TextAlign.Center)
            }
            // A centered Column holds the image, animation or video and the optional center text.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                when (splashConfig?.type) {
                    "WITH_ANIMATION" -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        animatedSplash(host)
                    }
                    "WITH_LOGO" -> {
                        val logoWidth = splashConfig.logoWidth
                        val logoHeight = splashConfig.logoHeight
                        // A logo without both dimensions configured defaults to a 200 square.
                        val logoModifier = if (logoWidth != null && logoHeight != null) {
                            Modifier.size(logoWidth.dp, logoHeight.dp)
                        } else {
                            Modifier.size(200.dp)
                        }
                        splashImage(host, if (splashConfig.useAppIcon != true) R.drawable.splashimg else R.mipmap.ic_launcher, logoModifier)
                    }
                    "DEFAULT" -> splashImage(
                        host, context.resources.getIdentifier("splashimg", "drawable", context.packageName),
                        Modifier.fillMaxSize(),
                    )
                    "MP4" -> {
                        val hasTabletVideo = isTablet && try {
                            context.assets.list("")?.contains("splash_video_tab.mp4") == true
                        } catch (e: Exception) {
                            false
                        }
                        splashVideo(
                            if (hasTabletVideo) "splash_video_tab.mp4" else "splash_video.mp4", host,
                            if (hasTabletVideo) 1.3333334f else 0.5625f,
                        )
                    }
                }
                // A null position counts as CENTER. The text sits 16 below the media.
                if (showText && (splashConfig?.textPosition == "CENTER" || splashConfig?.textPosition == null)) {
                    Spacer(Modifier.height(16.dp))
                    Text(splashConfig!!.text!!, Modifier.padding(horizontal = 10.dp), color = textColor,
                        textAlign = TextAlign.Center)
                }
            }
        }
    }
    // Started once; its cleanup runs when the splash leaves the composition.
    DisposableEffect(Unit) { LifecycleEffectFactory(useGradient, host)(this) as DisposableEffectResult }
}

/** A Java suspend lambda (`SuspendLambda` over `(scope, continuation)`) as an effect block. */
@Suppress("UNCHECKED_CAST")
private fun coroutine(block: Any): suspend CoroutineScope.() -> Unit = block as suspend CoroutineScope.() -> Unit

/**
 * The splash image: the drawable [id] (an image, or the app icon, which may be an adaptive icon)
 * drawn as a bitmap in [modifier].
 */
@Composable
private fun splashImage(host: WebViewController, id: Int, modifier: Modifier) {
    val bitmap = remember(id) { ContextCompat.getDrawable(host.activity, id)!!.toBitmap().asImageBitmap() }
    Image(BitmapPainter(bitmap), null, modifier)
}

/**
 * The Lottie splash: a view inflated with the animation (autoplay), set up by [LottieSplashAction];
 * in "ONE_TIME" mode the splash ends once the animation's progress passes 0.98.
 */
@Composable
private fun animatedSplash(host: WebViewController) {
    val context = LocalContext.current
    val mode = host.appConfig?.splash?.ads?.mode ?: ""
    val failed = remember { mutableStateOf<Any?>(false) }
    val progress = remember { mutableStateOf<Any?>(0f) }
    val done = remember { mutableStateOf<Any?>(false) }
    val rootView = remember { LayoutInflater.from(context).inflate(R.layout.splash_animation, null) }
    val action = remember {
        LottieSplashAction(rootView.findViewById<LottieAnimationView>(R.id.splash_animation)!!, rootView, mode, host,
            SplashFontDelegate(), context, failed, progress)
    }
    val oneTime = remember { ActionLambda(mode, host, done, progress, 2) }
    AndroidView(factory = { action(it) as android.view.View }, modifier = Modifier.fillMaxSize(), update = { oneTime(it) })
}

/** The splash video: the asset [asset] played once by an ExoPlayer on a surface of [aspectRatio]. */
@Composable
private fun splashVideo(asset: String, host: WebViewController, aspectRatio: Float) {
    val context = LocalContext.current
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri("asset:///$asset"))
            addListener(OneTimeProductListener(host, host.appConfig?.splash?.ads?.mode))
            prepare()
        }
    }
    DisposableEffect(player) { PlayerViewFactory(player, 0).invoke(null) as DisposableEffectResult }
    PlayerBoxContent(player, aspectRatio)
}

/**
 * Parses a CSS-like `linear-gradient(angle, color pos%, ...)` or `radial-gradient(...)`; null when
 * the text does not match or no stop survived parsing.
 */
private fun parseGradient(gradientValue: String): ParsedGradient? {
    if (gradientValue.isBlank()) return null
    return try {
        val match = Regex("^(linear|radial)-gradient\\((.*)\\)$").matchEntire(gradientValue.trim()) ?: return null
        val type = if (match.groupValues[1].lowercase() == "linear") GradientType.LINEAR else GradientType.RADIAL
        val parts = match.groupValues[2].split(",").map { it.trim() }
        if (parts.size < 2) return null
        val angle = parts[0]
        val stops = ArrayList<Pair<Float, ComposeColor>>()
        for (i in 1 until parts.size) {
            try {
                val tokens = parts[i].split(Regex("\\s+"))
                if (tokens.size < 2) continue
                var color = tokens[0]
                val position = tokens[1]
                // #RRGGBBAA becomes #AARRGGBB, the order Color.parseColor expects
                if (color.startsWith("#") && color.length == 9) {
                    color = "#" + color.substring(7, 9) + color.substring(1, 7)
                }
                val stopColor = ComposeColor(Color.parseColor(color))
                // The percent sign is dropped and the value scaled to 0..1, so "25%" gives 0.25. A
                // stop whose color or number fails to parse is skipped.
                val offset = position.replace("%", "").trim().toFloat() / 100f
                stops.add(Pair(offset, stopColor))
            } catch (e: Exception) {
            }
        }
        if (stops.isEmpty()) null else ParsedGradient(type, angle, stops.toList())
    } catch (e: Exception) {
        null
    }
}

/** The brush of a parsed gradient; a transparent one when there is none or it fails. */
@Suppress("UNCHECKED_CAST")
private fun gradientBrush(spec: ParsedGradient?): Brush {
    val fallback = Brush.linearGradient(listOf(ComposeColor.Transparent, ComposeColor.Transparent))
    if (spec == null || spec.colorStops.isEmpty()) return fallback
    return try {
        var stops = spec.colorStops as List<Pair<Float, ComposeColor>>
        if (stops.size == 1) {
            // A single stop is widened to a flat gradient, since a brush needs two colors.
            stops = listOf(Pair(0f, stops[0].second), Pair(1f, stops[0].second))
        }
        // Stops are sorted by offset, so "red 80%, blue 20%" is drawn as blue at 0.2 then red at 0.8.
        val sortedStops = stops.sortedBy { it.first }.toTypedArray()
        when (spec.type) {
            GradientType.LINEAR -> angledLinearGradient(
                spec.config.replace("deg", "", ignoreCase = true).trim().toFloatOrNull() ?: 0f, sortedStops)
            GradientType.RADIAL -> Brush.radialGradient(*sortedStops)
        }
    } catch (e: Exception) {
        fallback
    }
}

/**
 * A linear gradient at a CSS angle: 0deg runs bottom to top, 90deg left to right, across the
 * whole box.
 */
private fun angledLinearGradient(angleDeg: Float, stops: Array<Pair<Float, ComposeColor>>): Brush =
    object : ShaderBrush() {
        override fun createShader(size: Size): Shader {
            val rad = Math.toRadians(angleDeg.toDouble())
            val dx = Math.sin(rad).toFloat()
            val dy = -Math.cos(rad).toFloat()
            // Half the gradient line's length, so that the corners get the first and last colours.
            val half = (Math.abs(size.width * dx) + Math.abs(size.height * dy)) / 2f
            val center = Offset(size.width / 2f, size.height / 2f)
            return LinearGradientShader(
                Offset(center.x - dx * half, center.y - dy * half),
                Offset(center.x + dx * half, center.y + dy * half),
                stops.map { it.second }, stops.map { it.first },
            )
        }
    }
