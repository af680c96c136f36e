/*
 * Writes each element it is given into the array h at the running position f, stopping at the
 * bound g, and b makes child tasks for sub-ranges that write into the same array.
 */
package j$.util.stream;

import j$.util.Spliterator;

final class z1 extends A1 {
    private final Object[] h;

    z1(Spliterator spliterator, C0 helper, Object[] array) {
        super(array.length, spliterator, helper);
        this.h = array;
    }

    z1(z1 parent, Spliterator spliterator, long offset, long length) {
        super(parent, spliterator, offset, length, parent.h.length);
        this.h = parent.h;
    }

    @Override
    final A1 b(Spliterator spliterator, long offset, long length) {
        return new z1(this, spliterator, offset, length);
    }

    @Override
    public final void accept(Object obj) {
        // Once f reaches g the element is not stored, and the exception message is the position,
        // e.g. "4" when f = g = 4.
        int i = this.f;
        if (i < this.g) {
            this.h[i] = obj;
            this.f = i + 1;
            return;
        }
        throw new IndexOutOfBoundsException(Integer.toString(this.f));
    }
}
