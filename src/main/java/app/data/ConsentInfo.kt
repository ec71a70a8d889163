package app.data

/** A chosen language / consent entry; its [code] is applied to the activity (LambdaDispatcher 15). */
data class ConsentInfo(val code: String?)
