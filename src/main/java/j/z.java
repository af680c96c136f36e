/*
 * Stage whose kind s decides which sink O0 wraps around the downstream sink, with t holding the
 * object given at construction.
 */
package j$.util.stream;

import java.util.function.DoubleConsumer;

final class z extends C {
    public final int s;
    final Object t;

    @Override
    final v2 O0(int i, v2 sink) {
        // Kinds 0, 1 and 2 build y, t and n, the last two with the extra values 5 and 6; any other
        // kind builds h2.
        switch (this.s) {
            case 0:
                return new y(this, sink);
            case 1:
                return new t(this, sink, 5);
            case 2:
                return new n(this, sink, 6);
            default:
                return new h2(this, sink);
        }
    }

    public z(D d, DoubleConsumer doubleConsumer) {
        super(d, 0);
        this.s = 1;
        this.t = doubleConsumer;
    }

    public z(b upstream, int i, Object obj, int kind) {
        super(upstream, i);
        this.s = kind;
        this.t = obj;
    }
}
