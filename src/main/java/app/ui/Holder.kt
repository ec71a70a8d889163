package app.ui

/** Multi-purpose holder; [typeTag] selects which role the two slots play. */
class Holder {
    val typeTag: Int
    var primary: Any? = null
    var secondary: Any? = null

    constructor(kind: Int, o: Any?) {
        this.typeTag = kind
        secondary = o
    }

    constructor(kind: Int, o: Any?, o1: Any?) {
        this.typeTag = kind
        primary = o
        secondary = o1
    }
}
