/*
 * Wraps a LongConsumer b so that long values pushed through the u2 methods reach it, with the int
 * a fixed at construction as a mode. Only accept(long) depends on the mode: mode 0 casts b to d3
 * before forwarding, and every other mode calls b through LongConsumer. Object and boxed Long
 * inputs go to C0.I and C0.H. The int and double overloads never complete normally, o reports
 * false, and k and m leave all state alone.
 */
package j$.util.stream;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;
import java.util.function.LongConsumer;

public final class y3 implements u2 {
    public final int a;
    public final LongConsumer b;

    /**
     * Neither argument is checked here; in mode 0 a b that is not a d3 fails with
     * ClassCastException on the first long accepted.
     */
    public y3(LongConsumer longConsumer, int i) {
        this.a = i;
        this.b = longConsumer;
    }

    private final void b(long value) {
    }

    private final void c(long value) {
    }

    private final void d() {
    }

    private final void e() {
    }

    @Override
    public final void accept(Object obj) {
        switch (this.a) {
            case 0:
                C0.I(this, obj);
                return;
            default:
                C0.I(this, obj);
                return;
        }
    }

    public final Consumer andThen(Consumer consumer) {
        switch (this.a) {
            case 0:
                return Consumer$_CC.$default$andThen(this, consumer);
            default:
                return Consumer$_CC.$default$andThen(this, consumer);
        }
    }

    public final LongConsumer andThen(LongConsumer longConsumer) {
        switch (this.a) {
            case 0:
                return j$.com.android.tools.r8.a_2.d(this, longConsumer);
            default:
                return j$.com.android.tools.r8.a_2.d(this, longConsumer);
        }
    }

    @Override
    public final void j(Long l) {
        switch (this.a) {
            case 0:
                C0.H(this, l);
                return;
            default:
                C0.H(this, l);
                return;
        }
    }

    @Override
    public final void accept(double d) {
        switch (this.a) {
            case 0:
                C0.C();
                // If C0.C() returns, throw null raises NullPointerException, so a double is never
                // passed on; the int overload below behaves the same way with C0.J().
                throw null;
            default:
                C0.C();
                throw null;
        }
    }

    @Override
    public final void accept(int i) {
        switch (this.a) {
            case 0:
                C0.J();
                throw null;
            default:
                C0.J();
                throw null;
        }
    }

    @Override
    public final void accept(long value) {
        switch (this.a) {
            case 0:
                ((d3) this.b).accept(value);
                return;
            default:
                this.b.accept(value);
                return;
        }
    }

    @Override
    public final boolean o() {
        switch (this.a) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final void k() {
        int i = this.a;
    }

    @Override
    public final void m(long value) {
        int i = this.a;
    }
}
