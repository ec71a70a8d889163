// Kind 1 of app.startup.LifecycleEffectFactory (src/main/java): a copy of androidx.activity compose's
// BackHandler effect, as in the first commit.
    /**
     * Kind 1 pushes enabled into the callback before registering it with the scope, so it starts
     * in the right state.
     */
    constructor(callback: e.i_2, enabled: Boolean) : this(1, callback, enabled)

        else -> {
            val callback = host as e.i_2
            val scope = p1 as c2.c_2
            callback.w(enabled)
            e.c_2(scope, callback, 1)
        }
