package result;

import java.io.Serializable;

import m1.a_2;

import n1.Intrinsics;

public final class SafeLazy implements Serializable {

    public volatile Object value;
    public n1.e_2 initializer;
    public final Object lock = this;

    public SafeLazy(a_2 initializer) {
        this.initializer = (n1.e_2) initializer;
        this.value = UninitializedValue.INSTANCE;
    }

    /**
     * The volatile read skips the lock once a value is set; the second check under the lock runs
     * the initializer at most once.
     */
    public final Object getValue() {
        Object v = this.value;
        UninitializedValue uninitialized = UninitializedValue.INSTANCE;
        if (v != uninitialized) {
            return v;
        }
        synchronized (this.lock) {
            v = this.value;
            if (v == uninitialized) {
                n1.e_2 pending = this.initializer;
                Intrinsics.checkNotNull(pending);
                a_2 function = (a_2) pending;
                v = function.b();
                this.value = v;
                // Dropped after its single use so it can be collected.
                this.initializer = null;
            }
        }
        return v;
    }

    public final String toString() {
        // Reads the field first so printing never triggers initialization.
        return this.value != UninitializedValue.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
