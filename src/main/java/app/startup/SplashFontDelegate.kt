package app.startup

import com.airbnb.lottie.FontAssetDelegate

/** Fonts for the Lottie splash: Lottie's own lookup in the app's assets. */
class SplashFontDelegate : FontAssetDelegate()
