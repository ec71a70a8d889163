package app.data

/** A download shown on the download screen ("downloadScreen/<url>"). */
data class DownloadItem(val url: String)
