/*
 * Supplies the int-element stream stage on top of h1. Methods such as z, G, k, V, N, a0, d0 and
 * unordered each build a new stage object, with this as its upstream, the shape v6.INT_VALUE and a
 * set of u6 flags. Methods that produce a value build an operation with V4, f3, U1 or c2 and hand
 * it to w0, casting what comes back. Traversal goes through O0 and P0.
 */
package j$.util.stream;

import j$.util.A;
import j$.util.B;
import j$.util.G;
import j$.util.Spliterator;
import j$.util.function.BiConsumer;
import j$.util.function.ToIntFunction;
import j$.util.function.d_2;
import j$.util.function.n;
import j$.util.function.o;
import j$.util.function.p;
import j$.util.function.r;
import j$.util.function.s;
import j$.util.x;

abstract class z2 extends h1 implements A2 {
    z2(Spliterator source, int sourceFlags, boolean parallel) {
        super(source, sourceFlags, parallel);
    }

    z2(h1 upstream, int opFlags) {
        super(upstream, opFlags);
    }

    /**
     * Returns the sink itself when it already implements n; otherwise it wraps it in a lambda that
     * forwards each int to sink.accept. When h7.a is true, h7.b is called first and the method
     * ends by throwing, so no wrapper is made.
     */
    private static n P0(G5 sink) {
        if (sink instanceof n) {
            return (n) sink;
        }
        if (h7.a) {
            h7.b(h1.class, "using IntStream.adapt(Sink<Integer> s)");
            throw null;
        }
        x.c(sink);
        return value -> sink.accept(value);
    }

    /**
     * Narrows by cast to Spliterator.b_2; any other kind fails with UnsupportedOperationException,
     * or throws after h7.b when h7.a is set. Both z0 and spliterator() depend on this.
     */
    static Spliterator.b_2 O0(Spliterator s) {
        if (s instanceof Spliterator.b_2) {
            return (Spliterator.b_2) s;
        }
        if (h7.a) {
            h7.b(h1.class, "using IntStream.adapt(Spliterator<Integer> s)");
            throw null;
        }
        throw new UnsupportedOperationException("IntStream.adapt(Spliterator<Integer> s)");
    }

    @Override
    final v6 A0() {
        return v6.INT_VALUE;
    }

    @Override
    final t3 y0(q4 helper, Spliterator spliterator, boolean flattenTree, o generator) {
        return p4.h(helper, spliterator, flattenTree);
    }

    @Override
    final Spliterator M0(q4 ph, j$.util.function.D supplier, boolean isParallel) {
        return new L6(ph, supplier, isParallel);
    }

    @Override
    final Spliterator.b_2 F0(j$.util.function.D supplier) {
        return new F6(supplier);
    }

    /**
     * Pulls one element per call to f. q() is checked before each pull, so the sink can stop the
     * traversal early, and the loop also ends when f returns false.
     */
    @Override
    final void z0(Spliterator spliterator, G5 sink) {
        Spliterator.b_2 spl = O0(spliterator);
        n adaptedSink = P0(sink);
        while (!sink.q() && spl.f(adaptedSink)) {}
    }

    @Override
    final k3 s0(long exactSizeIfKnown, o generator) {
        return p4.s(exactSizeIfKnown);
    }

    @Override
    public final G iterator() {
        return j$.util.f0.g(spliterator());
    }

    @Override
    public final Spliterator.b_2 spliterator() {
        return O0(super.spliterator());
    }

    @Override
    public final W2 asLongStream() {
        return new g2(this, this, v6.INT_VALUE, u6.p | u6.n);
    }

    @Override
    public final M1 asDoubleStream() {
        return new i2(this, this, v6.INT_VALUE, u6.p | u6.n);
    }

    @Override
    public final Stream boxed() {
        return G(Integer::valueOf);
    }

    @Override
    public final A2 z(s mapper) {
        x.c(mapper);
        return new k2(this, this, v6.INT_VALUE, u6.p | u6.n, mapper);
    }

    @Override
    public final Stream G(o mapper) {
        x.c(mapper);
        return new m2(this, this, v6.INT_VALUE, u6.p | u6.n, mapper);
    }

    @Override
    public final W2 k(r mapper) {
        x.c(mapper);
        return new o2(this, this, v6.INT_VALUE, u6.p | u6.n, mapper);
    }

    @Override
    public final M1 V(j$.util.function.q mapper) {
        x.c(mapper);
        return new q2(this, this, v6.INT_VALUE, u6.p | u6.n, mapper);
    }

    /**
     * Unlike the other mapping methods, the flags here also include u6.t, the flag a0 passes on
     * its own.
     */
    @Override
    public final A2 N(o mapper) {
        return new s2(this, this, v6.INT_VALUE, u6.p | u6.n | u6.t, mapper);
    }

    /**
     * Returns this unchanged when B0() is false, so no extra stage is created; otherwise a t2
     * stage carrying u6.r is added.
     */
    @Override
    public A2 unordered() {
        if (!B0()) {
            return this;
        }
        return new t2(this, this, v6.INT_VALUE, u6.r);
    }

    @Override
    public final A2 a0(p predicate) {
        x.c(predicate);
        return new v2(this, this, v6.INT_VALUE, u6.t, predicate);
    }

    @Override
    public final A2 d0(n action) {
        x.c(action);
        return new f2(this, this, v6.INT_VALUE, 0, action);
    }

    /**
     * Negative sizes throw IllegalArgumentException with the value as its message; otherwise
     * limit(5) becomes Q5.k(this, 0, 5).
     */
    @Override
    public final A2 limit(long maxSize) {
        if (maxSize < 0L) {
            throw new IllegalArgumentException(Long.toString(maxSize));
        }
        return Q5.k(this, 0L, maxSize);
    }

    /**
     * Mirrors limit with the arguments swapped: skip(3) becomes Q5.k(this, 3, -1), and skip(0)
     * returns this without adding a stage.
     */
    @Override
    public final A2 skip(long n) {
        if (n < 0L) {
            throw new IllegalArgumentException(Long.toString(n));
        }
        if (n == 0L) {
            return this;
        }
        return Q5.k(this, n, -1L);
    }

    @Override
    public final A2 sorted() {
        return h6.b(this);
    }

    static int lambda$made$0(Integer i) {
        return i;
    }

    /**
     * Boxes each int, applies distinct to the object stream, then converts back through o with
     * lambda$made$0 unboxing each Integer; both casts require u5 instances.
     */
    @Override
    public final A2 distinct() {
        Stream stream = ((u5) boxed()).distinct();
        ToIntFunction function = value -> lambda$made$0((Integer) value);
        return ((u5) stream).o(function);
    }

    @Override
    public void S(n action) {
        w0(c2.b(action, false));
    }

    @Override
    public void F(n action) {
        w0(c2.b(action, true));
    }

    @Override
    public final int sum() {
        return L(0, V0.a);
    }

    @Override
    public final B min() {
        return c0(Math::min);
    }

    @Override
    public final B max() {
        return c0(Math::max);
    }

    static long access$100() {
        return 1L;
    }

    @Override
    public final long count() {
        return ((V2) k(I.a)).sum();
    }

    @Override
    public final A average() {
        // index 0 holds the element count, index 1 the running sum
        long[] avg = (long[]) l0(() -> new long[2], (container, value) -> lambda$made$2((long[]) container, value),
                (left, right) -> lambda$made$3((long[]) left, (long[]) right));
        // An empty stream leaves avg[0] at 0 and yields A.a(). Otherwise the sum is divided as
        // doubles: elements 2, 3 and 7 give {3, 12}, and 12.0 / 3.0 = 4.0.
        A result;
        if (avg[0] > 0L) {
            double sum = avg[1];
            double count = avg[0];
            Double.isNaN(sum);
            Double.isNaN(count);
            result = A.d(sum / count);
        } else {
            result = A.a();
        }
        return result;
    }

    /**
     * Adds each int into a long, so the sum does not wrap at int range: two Integer.MAX_VALUE
     * elements total 4294967294.
     */
    static void lambda$made$2(long[] ll, int i) {
        ll[0] += 1L;
        ll[1] += (long) i;
    }

    static void lambda$made$3(long[] ll, long[] rr) {
        ll[0] += rr[0];
        ll[1] += rr[1];
    }

    @Override
    public final j$.util.r summaryStatistics() {
        return (j$.util.r) l0(j$.util.r::new, (stats, value) -> ((j$.util.r) stats).accept(value),
                (left, right) -> ((j$.util.r) left).a((j$.util.r) right));
    }

    @Override
    public final int L(int identity, j$.util.function.m op) {
        return (Integer) w0(V4.d(identity, op));
    }

    @Override
    public final B c0(j$.util.function.m op) {
        return (B) w0(V4.e(op));
    }

    @Override
    public final Object l0(j$.util.function.D supplier, j$.util.function.B accumulator, BiConsumer combiner) {
        d_2 operator = new K(combiner);
        return w0(V4.f(supplier, accumulator, operator));
    }

    /**
     * Runs the combiner for its effect on left and then returns left, turning an in-place merge
     * into a function that yields the merged container.
     */
    static Object access$200(BiConsumer combiner, Object left, Object right) {
        combiner.accept(left, right);
        return left;
    }

    /**
     * b, M and T build the same f3.f operation and differ only in the match kind: c3.ANY, c3.ALL
     * or c3.NONE.
     */
    @Override
    public final boolean b(p predicate) {
        return (Boolean) w0(f3.f(predicate, c3.ANY));
    }

    @Override
    public final boolean M(p predicate) {
        return (Boolean) w0(f3.f(predicate, c3.ALL));
    }

    @Override
    public final boolean T(p predicate) {
        return (Boolean) w0(f3.f(predicate, c3.NONE));
    }

    @Override
    public final B findFirst() {
        return (B) w0(U1.b(true));
    }

    @Override
    public final B findAny() {
        return (B) w0(U1.b(false));
    }

    @Override
    public final int[] toArray() {
        return (int[]) p4.p((o3) x0(size -> new Integer[size])).g();
    }
}
