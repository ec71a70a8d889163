/*
 * Calls flow.a(collector), then onComplete.a() only when onComplete is non-null.
 */
package app.callbacks

class CoroutineAction(val flow: E.i_2, val collector: E.h_2, val onComplete: ib.J_2?) {

    suspend fun run() {
        flow.a(collector)
        if (onComplete != null) {
            onComplete.a()
        }
    }
}
