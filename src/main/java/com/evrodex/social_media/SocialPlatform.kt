package com.evrodex.social_media

/** The app a social share goes to (see [SocialMediaSharing.getPackageNameFromEnum]). */
enum class SocialPlatform { X, INSTAGRAM, SNAPCHAT, LINKEDIN, WHATSAPP, FACEBOOK }
