/*
 * Adapts a java.util.function.DoubleUnaryOperator to the j$.util.function interface by forwarding
 * applyAsDouble. wrap returns null for null, the stored counterpart for a DoubleUnaryOperatorBase,
 * and a new wrapper otherwise.
 */
package desugar.function;

import java.util.function.DoubleUnaryOperator;

public final class DoubleUnaryOperatorWrapper implements j$.util.function.DoubleUnaryOperator {
    final DoubleUnaryOperator operator;

    private DoubleUnaryOperatorWrapper(DoubleUnaryOperator operator) {
        this.operator = operator;
    }

    public static j$.util.function.DoubleUnaryOperator wrap(DoubleUnaryOperator underlying) {
        if (underlying == null) {
            return null;
        }
        // Returns the counterpart the base instance already holds rather than wrapping again; an
        // unset field makes the result null.
        if (underlying instanceof DoubleUnaryOperatorBase) {
            return ((DoubleUnaryOperatorBase) underlying).unwrapped;
        }
        return new DoubleUnaryOperatorWrapper(underlying);
    }

    public double applyAsDouble(double underlying) {
        return this.operator.applyAsDouble(underlying);
    }
}
