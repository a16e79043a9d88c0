/*
 * Base G5 sink that passes o, n and q straight to the downstream sink given at construction. Each
 * of the three primitive accept overloads calls a v5 method and then throws, so a subclass must
 * override the one it uses.
 */
package j$.util.stream;

import j$.util.x;

public abstract class z5 implements G5 {
    protected final G5 a;

    public z5(G5 downstream) {
        x.c(downstream);
        a = downstream;
    }

    @Override
    public void o(long size) {
        a.o(size);
    }

    @Override
    public void n() {
        a.n();
    }

    @Override
    public boolean q() {
        return a.q();
    }

    @Override
    public void accept(double d) {
        v5.c(this);
        throw null;
    }

    @Override
    public void accept(int i) {
        v5.a(this);
        throw null;
    }

    @Override
    public void accept(long l) {
        v5.b(this);
        throw null;
    }
}
