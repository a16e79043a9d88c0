/*
 * Base for DoublePredicate implementations that carry a j$.util.function.DoublePredicate
 * counterpart, which DoublePredicateWrapper.wrap reads back.
 */
package desugar.function;

import java.util.function.DoublePredicate;

public abstract class DoublePredicateBase implements DoublePredicate {
    j$.util.function.DoublePredicate unwrapped;
}
