// Compiled-form original of Holder role 27 (the secondary bottom bar), moved here unchanged from
// src/pending/app/ui/Holder.kt; its source form is app.ui.renderComposable (src/main/java/app/ui/SecondaryBar.kt).
    fun renderComposable(i: Int, g: GroupComposer) {
        val m1 = primary as WebViewController
        val n = secondary as BottomBarState?
        g.startRestartGroup(1109456525)
        // Bit 4 marks this holder as changed since the last composition and 2 as unchanged. The
        // body is skipped only when the caller's low bits also report nothing changed.
        val i1 = (if (g.changed(this)) 4 else 2) or i
        if (g.shouldExecute(i1 and 1, (i1 and 3) != 2)) {
            var o = g.rememberedValue()
            val empty = ComposerKeys.empty
            if (o === empty) {
                // The value -1 means no item is selected, and the bar is not drawn while it holds.
                o = IntState(-1)
                g.updateRememberedValue(o)
            }
            val e0 = o as IntState

            val h = n?.visible
            val visibleState: StateValue?
            if (h == null) {
                // Each branch opens its own group key, so the slot layout stays aligned when the
                // state flips between null and non-null.
                g.startReplaceGroup(2046176580)
                g.end(false)
                visibleState = null
            } else {
                g.startReplaceGroup(1035837021)
                visibleState = Effects.collectAsState(h, g)
                g.end(false)
            }

            val f = n?.items
            val itemsState: StateValue?
            if (f == null) {
                g.startReplaceGroup(2046275780)
                g.end(false)
                itemsState = null
            } else {
                g.startReplaceGroup(1035840221)
                itemsState = Effects.collectAsState(f, g)
                g.end(false)
            }

            val a1 = (itemsState?.value as NavItemsResult?)?.navItems
            val h2 = g.changed(this)
            var o1 = g.rememberedValue()
            // The effect is rebuilt when this holder changes, and it is relaunched whenever the
            // nav items list changes.
            if (h2 || o1 === empty) {
                o1 = SelectionResetEffect(this, e0, null)
                g.updateRememberedValue(o1)
            }
            Effects.launchedEffect(g, o1 as Function2<*, *, *>, a1)

            // The bar is drawn only when an item is selected, the visible flag is true, and the
            // selected index is within the item count. For example, a selection of 3 needs at
            // least 4 entries.
            if (e0.intValue() != -1 && visibleState != null && visibleState.value as Boolean) {
                val size = (itemsState?.value as NavItemsResult?)?.navItems?.entries?.size ?: 0
                if (size > e0.intValue()) {
                    g.startReplaceGroup(2048797972)
                    val c1 = m1.hostActivity
                    val selected = e0.intValue()
                    val b1 = m1.mainActivity
                    val orientation = m1.activity.resources.configuration.orientation
                    val n1 = secondary as BottomBarState?
                    val h3 = g.changed(this)
                    var o2 = g.rememberedValue()
                    if (h3 || o2 === empty) {
                        o2 = ItemClickHandler(this, 0)
                        g.updateRememberedValue(o2)
                    }
                    NavigationBar.render(c1, selected, b1, orientation, n1, o2 as Function1<*, *>, g, 32768)
                } else {
                    // Both fallback branches open the same key, so the single end below closes
                    // whichever group was started.
                    g.startReplaceGroup(2045060085)
                }
            } else {
                g.startReplaceGroup(2045060085)
            }

            g.end(false)
        } else {
            g.skipToGroupEnd()
        }

        // Registering a restarter lets a later recomposition rerun this body with the same flags.
        g.endRestartGroup()?.block = ComposableRestarter(i, 12, this)
    }
