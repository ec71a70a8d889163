/*
 * Predicate that runs a stored Xa.c_2 callback and unboxes its Boolean result. Kind 0 casts the
 * callback to MatchFilter, and every other kind casts it to HideFilter.
 */
package app.webview;

import java.util.function.Predicate;

import app.callbacks.HideFilter;
import app.callbacks.MatchFilter;

public final class ResultPredicate implements Predicate {
    public final int kind;
    public final Xa.c_2 delegate;

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                // A null result makes the unboxing throw NullPointerException. A non-Boolean
                // result throws ClassCastException.
                return ((Boolean) ((MatchFilter) this.delegate).invoke(obj)).booleanValue();
            case 1:
                return ((Boolean) ((HideFilter) this.delegate).invoke(obj)).booleanValue();
            default:
                return ((Boolean) ((HideFilter) this.delegate).invoke(obj)).booleanValue();
        }
    }

    public ResultPredicate(Xa.c_2 callback, int i) {
        this.kind = i;
        this.delegate = callback;
    }

}
