/*
 * Adapts a java.util.function.DoubleToIntFunction to the j$ interface of the same shape by
 * forwarding applyAsInt; null stays null and every other input gets a new wrapper.
 */
package desugar.function;

import java.util.function.DoubleToIntFunction;

public final class DoubleToIntWrapper implements j$.util.function.DoubleToIntFunction {
    final DoubleToIntFunction function;

    private DoubleToIntWrapper(DoubleToIntFunction underlying) {
        this.function = underlying;
    }

    public static j$.util.function.DoubleToIntFunction wrap(DoubleToIntFunction underlying) {
        if (underlying == null) {
            return null;
        }
        return new DoubleToIntWrapper(underlying);
    }

    public int applyAsInt(double underlying) {
        return this.function.applyAsInt(underlying);
    }
}
