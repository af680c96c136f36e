/*
 * Spliterator over the long output of the upstream pipeline b_3. d sets up a buffer h fed by a
 * mode-0 y3, after which tryAdvance reads element g of the buffer whenever a() reports one. When h
 * is still null and i is false, forEachRemaining skips the buffer and pushes every element
 * straight into the caller's consumer through a mode-1 y3.
 */
package j$.util.stream;

import j$.util.Objects;
import j$.util.Spliterator;

import java.util.function.Consumer;
import java.util.function.LongConsumer;
import java.util.function.Supplier;

final class z3 extends m3 implements j$.util.Z {
    z3(b upstream, Supplier supplier, boolean parallel) {
        super(upstream, supplier, parallel);
    }

    @Override
    final m3 e(Spliterator spliterator) {
        return new z3(this.b_3, spliterator, this.a);
    }

    @Override
    final void d() {
        this.h = new d3();
        d3 buffer = (d3) this.h;
        Objects.requireNonNull(buffer);
        y3 sink = new y3(buffer, 0);
        this.e = this.b_3.C0(sink);
        this.f = new a_2(5, this);
    }

    @Override
    public final j$.util.Z trySplit_2() {
        return (j$.util.Z) super.trySplit();
    }

    @Override
    public final boolean tryAdvance(LongConsumer longConsumer) {
        Objects.requireNonNull(longConsumer);
        boolean advanced = a();
        if (advanced) {
            d3 buffer = (d3) this.h;
            long index = this.g;
            int chunk = buffer.u(index);
            // With no extra chunks (c == 0 and chunk 0) the value is read from the flat array e at
            // g; otherwise it comes from f[chunk] at g minus d[chunk], e.g. g = 10 with d[chunk] =
            // 8 reads slot 2.
            longConsumer.accept(buffer.c == 0 && chunk == 0 ? ((long[]) buffer.e)[(int) index] : ((long[][]) buffer.f)[chunk][(int) (index - buffer.d[chunk])]);
        }
        return advanced;
    }

    @Override
    public final void forEachRemaining(LongConsumer longConsumer) {
        if (this.h == null && !this.i) {
            Objects.requireNonNull(longConsumer);
            c();
            Objects.requireNonNull(longConsumer);
            y3 sink = new y3(longConsumer, 1);
            Spliterator spliterator = this.d;
            this.b_3.B0(spliterator, sink);
            // Setting i stops a second direct push; later calls go through the tryAdvance loop
            // instead.
            this.i = true;
            return;
        }
        while (tryAdvance(longConsumer)) {
        }
    }

    @Override
    public final void forEachRemaining(Object obj) {
        forEachRemaining((LongConsumer) obj);
    }

    @Override
    public final void forEachRemaining(Consumer consumer) {
        j$.util.b.c(this, consumer);
    }

    @Override
    public final boolean tryAdvance(Object obj) {
        return tryAdvance((LongConsumer) obj);
    }

    @Override
    public final boolean tryAdvance(Consumer consumer) {
        return j$.util.b.h(this, consumer);
    }

    z3(b upstream, Spliterator spliterator, boolean parallel) {
        super(upstream, spliterator, parallel);
    }
}
