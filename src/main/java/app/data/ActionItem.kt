package app.data

/** An item whose tap hands its [target] to the item callback (LambdaDispatcher 12). */
data class ActionItem(val target: String?)
