/*
 * Resumes a suspended collector.emit: the result is stored in value, the sign bit of label is set,
 * and emit is called again with null and this continuation.
 */
package app.dispatch2;

public final class EmitContinuation extends Oa.c_2 {
    public final Z3.l collector;
    public Object value;
    public int label;

    public EmitContinuation(Z3.l collector, Ma.c_2 completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
