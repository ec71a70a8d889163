package com.evrodex.social_media

/** What a social share sends: an image (with its caption) or text. */
enum class ShareType { IMAGE, TEXT }
