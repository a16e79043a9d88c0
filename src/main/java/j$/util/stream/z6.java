/*
 * Fills a fixed-size int array in order through accept, using the inherited index b as the next
 * slot. d replays the first fence values to an action, and c forwards to d.
 */
package j$.util.stream;

import j$.util.function.n;

final class z6 extends B6 implements n {
    final int[] c;

    @Override
    public void c(Object o, long l) {
        d((n) o, l);
    }

    z6(int size) {
        c = new int[size];
    }

    @Override
    public void accept(int t) {
        c[b++] = t;
    }

    public void d(n action, long fence) {
        for (int i = 0; i < fence; i++) {
            action.accept(c[i]);
        }
    }
}
