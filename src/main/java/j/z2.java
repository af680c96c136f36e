/*
 * Applies a skip of s elements and a limit of t to an int pipeline, either by building a node in
 * L0 or a spliterator in M0, and wraps downstream sinks with y2. Both builders try three routes in
 * order. A positive size with the SUBSIZED characteristic (16384) takes the sized split route.
 * Otherwise an F2 task runs when the ORDERED test on r0 passes, and any other case gets an H3 over
 * the raw source.
 */
package j$.util.stream;

import j$.util.Spliterator;

import java.util.function.IntFunction;

final class z2 extends c0 {
    final long s;
    final long t;

    z2(e0 upstream, int flags, long skip, long limit) {
        super(upstream, flags);
        this.s = skip;
        this.t = limit;
    }

    @Override
    final O0 L0(Spliterator spliterator, C0 helper, IntFunction generator) {
        long size = helper.k0(spliterator);
        if (size > 0) {
            if (spliterator.hasCharacteristics(16384)) {
                return C0.c0(helper, G2.c(helper.q0(), spliterator, this.s, this.t), true);
            }
        }
        if (k3.ORDERED.r(helper.r0())) {
            return (O0) new F2(this, helper, spliterator, generator, this.s, this.t).invoke();
        }
        Spliterator.OfInt source = (Spliterator.OfInt) helper.D0(spliterator);
        long skip = this.s;
        long limit = this.t;
        // For unordered input a known skip is folded into the limit. With size 10, skip 3 and
        // limit 5, the limit stays min(5, 7) = 5, a negative limit becomes 7, and skip drops to 0.
        // When skip exceeds size, both values are kept.
        if (skip <= size) {
            limit = limit >= 0 ? Math.min(limit, size - skip) : size - skip;
            skip = 0;
        }
        return C0.c0(this, new H3(source, skip, limit), true);
    }

    @Override
    final Spliterator M0(b helper, Spliterator spliterator) {
        long size = helper.k0(spliterator);
        if (size > 0 && spliterator.hasCharacteristics(16384)) {
            return new B3((Spliterator.OfInt) helper.D0(spliterator), this.s, G2.b(this.s, this.t));
        } else if (k3.ORDERED.r(helper.r0())) {
            return ((O0) new F2(this, helper, spliterator, new g0(4), this.s, this.t).invoke()).spliterator_2();
        } else {
            Spliterator.OfInt source = (Spliterator.OfInt) helper.D0(spliterator);
            long skip = this.s;
            long limit = this.t;
            if (skip <= size) {
                long remaining = size - skip;
                limit = limit >= 0 ? Math.min(limit, remaining) : remaining;
                skip = 0;
            }
            return new H3(source, skip, limit);
        }
    }

    @Override
    final v2 O0(int i, v2 sink) {
        return new y2(this, sink);
    }
}
