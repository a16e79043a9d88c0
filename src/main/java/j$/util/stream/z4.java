/*
 * Holds a d_2 operator, a BiFunction and a seed, and b() builds a fresh A4 from them in the order
 * seed, function, operator.
 */
package j$.util.stream;

import j$.util.function.BiFunction;
import j$.util.function.d_2;

class z4 extends T4 {
    final d_2 b;
    final BiFunction c;
    final Object d;

    z4(v6 shape, d_2 operator, BiFunction function, Object seed) {
        super(shape);
        b = operator;
        c = function;
        d = seed;
    }

    @Override
    public A4 b() {
        return new A4(d, c, b);
    }
}
