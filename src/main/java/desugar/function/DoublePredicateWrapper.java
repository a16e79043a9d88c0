/*
 * Adapts a java.util.function.DoublePredicate to the j$.util.function.DoublePredicate interface by
 * forwarding test. wrap returns null for null, the stored counterpart for a DoublePredicateBase,
 * and a new wrapper otherwise.
 */
package desugar.function;

import java.util.function.DoublePredicate;

public final class DoublePredicateWrapper implements j$.util.function.DoublePredicate {
    final DoublePredicate predicate;

    private DoublePredicateWrapper(DoublePredicate predicate) {
        this.predicate = predicate;
    }

    public static j$.util.function.DoublePredicate wrap(DoublePredicate underlying) {
        if (underlying == null) {
            return null;
        }
        if (underlying instanceof DoublePredicateBase) {
            // Hands back the stored counterpart instead of adding a layer; if that field was never
            // set, the result is null.
            return ((DoublePredicateBase) underlying).unwrapped;
        }
        return new DoublePredicateWrapper(underlying);
    }

    public boolean test(double underlying) {
        return this.predicate.test(underlying);
    }
}
