// Case 14 of app.callbacks.ComposeLambda, moved here unchanged from src/pending: the compiled-form
// restart lambda of AppUi.mainContent, whose source form is app.startup.ScreenComposables.MainContent.
            14 -> {
                val mainActivity = fieldSelf as MainActivity?
                val state = fieldOther as AppState?
                val composer = p1 as UiComposer
                AppUi.mainContent(mainActivity, state, composer, RuntimeUtils.updateFlags(0x1))
                return Unit
            }
