/*
 * Base for DoubleUnaryOperator implementations that carry a j$.util.function.DoubleUnaryOperator
 * counterpart, which DoubleUnaryOperatorWrapper.wrap reads back.
 */
package desugar.function;

import java.util.function.DoubleUnaryOperator;

public abstract class DoubleUnaryOperatorBase implements DoubleUnaryOperator {
    j$.util.function.DoubleUnaryOperator unwrapped;
}
