/*
 * Adapts a java.util.function.DoubleToLongFunction to the j$.util.function interface of the same
 * shape by forwarding applyAsLong; null stays null and every other input gets a new wrapper.
 */
package desugar.function;

import java.util.function.DoubleToLongFunction;

public final class DoubleToLongWrapper implements j$.util.function.DoubleToLongFunction {
    final DoubleToLongFunction function;

    private DoubleToLongWrapper(DoubleToLongFunction underlying) {
        this.function = underlying;
    }

    public static j$.util.function.DoubleToLongFunction wrap(DoubleToLongFunction underlying) {
        if (underlying == null) {
            return null;
        }
        return new DoubleToLongWrapper(underlying);
    }

    @Override // j$.util.function.DoubleToLongFunction
    public long applyAsLong(double underlying) {
        return this.function.applyAsLong(underlying);
    }
}
