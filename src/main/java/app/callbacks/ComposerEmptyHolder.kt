package app.callbacks

/** An empty placeholder callback (answers null); the push initialiser takes one and does not call it. */
class ComposerEmptyHolder(val kind: Int) : () -> Any? {
    /**
     * Always null, whatever the kind.
     */
    override fun invoke(): Any? = null
}
