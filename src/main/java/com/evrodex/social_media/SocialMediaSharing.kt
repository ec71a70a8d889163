/*
 * Shares text or a downloaded image to one chosen social app. shareToSocial maps the platform to
 * its package name. For images, it loads a file from the URL carried in subject off the main
 * thread, wraps the file in a FileProvider content URI, and builds an ACTION_SEND intent pinned to
 * that package. Other share types send subject as plain text. start turns a missing app into a
 * toast.
 */
package com.evrodex.social_media

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.webview.WebViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Keep
object SocialMediaSharing {

    /**
     * Builds an ACTION_SEND image intent with the optional stream and text.
     */
    @Keep
    fun createBaseIntent(imageUri: Uri?, text: String?): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            // The MIME type follows the stream; for example, createBaseIntent(null, "hi") yields
            // text/plain with EXTRA_TEXT "hi".
            type = if (imageUri != null) "image/*" else "text/plain"
            imageUri?.let { putExtra(Intent.EXTRA_STREAM, it) }
            text?.let { putExtra(Intent.EXTRA_TEXT, it) }
            // The read grant lets the receiving app open the content URI; it has no effect on
            // text-only shares.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    fun getPackageNameFromEnum(context: Context, platform: SocialPlatform): String {
        // Because this when is an expression over the enum, every SocialPlatform needs a branch,
        // so adding a platform means adding its package here.
        return when (platform) {
            SocialPlatform.X -> "com.twitter.android"
            SocialPlatform.INSTAGRAM -> "com.instagram.android"
            SocialPlatform.SNAPCHAT -> "com.snapchat.android"
            SocialPlatform.LINKEDIN -> "com.linkedin.android"
            SocialPlatform.WHATSAPP -> "com.whatsapp"
            SocialPlatform.FACEBOOK -> "com.facebook.katana"
        }
    }

    fun shareToSocial(
        context: Context,
        platform: SocialPlatform,
        type: ShareType,
        text: String?,
        subject: String?,
        dataObject: WebViewController,
        extraText: String? = null
    ) {

        val pkg = getPackageNameFromEnum(context, platform)
        // The coroutine is tied to the host activity's lifecycle and is cancelled when that
        // activity is destroyed.
        dataObject.hostActivity.lifecycleScope.launch {
            if (type == ShareType.IMAGE) {
                // For image shares, subject holds the image URL and text becomes the caption.
                val imageUrl = subject

                // A null URL is passed on as an empty string, and a null result means the image
                // could not be loaded.
                val file = withContext(Dispatchers.Default) {
                    ImageUtils.getBitmapFile(context, imageUrl ?: "", "share.png")
                }

                file?.let { f ->

                    val imageUri = FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.provider",
                        f
                    )

                    val baseShareIntent = createBaseIntent(
                        imageUri,
                        text,
                    )

                    // Restricts the share to one app; a missing app is reported, not thrown.
                    baseShareIntent.setPackage(pkg)
                    start(context, dataObject, baseShareIntent)
                } ?: run {

                    // When no file is available, no intent is sent; only this toast appears.
                    Toast.makeText(
                        context,
                        "Failed to load image",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            } else {
                // For non-image shares, subject becomes the message body and the text argument is
                // not used.
                val baseShareIntent = createBaseIntent(
                    null,
                    subject,
                )
                baseShareIntent.setPackage(pkg)
                start(context, dataObject, baseShareIntent)
            }
        }
    }

    /** Starts [intent]; when its app is not installed the user is told instead. */
    private fun start(context: Context, dataObject: WebViewController, intent: Intent) {
        try {
            // Starting from the activity means no NEW_TASK flag is needed.
            dataObject.hostActivity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "App not installed", Toast.LENGTH_SHORT).show()
        }
    }
}
