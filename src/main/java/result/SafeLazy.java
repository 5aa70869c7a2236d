/*
 * Computes a value once from a Function0, using double-checked locking. A volatile field holds the
 * UninitializedValue sentinel until the first getValue call runs the initializer under a lock,
 * stores the result and drops the initializer. If the initializer throws, the sentinel and
 * initializer remain, so the next call retries.
 */
package result;

import java.io.Serializable;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SafeLazy implements Serializable {

    public volatile Object value;
    public Function initializer;
    /**
     * Locks on the instance itself.
     */
    public final Object lock = this;

    public SafeLazy(Function0 initializer) {
        this.initializer = (Function) initializer;
        this.value = UninitializedValue.INSTANCE;
    }

    public final Object getValue() {
        Object v = this.value;
        UninitializedValue uninitialized = UninitializedValue.INSTANCE;
        // Once set, the value is returned without locking.
        if (v != uninitialized) {
            return v;
        }
        synchronized (this.lock) {
            v = this.value;
            // Rechecked under the lock because another thread may have finished initializing
            // meanwhile.
            if (v == uninitialized) {
                Function pending = this.initializer;
                Intrinsics.checkNotNull(pending);
                Function0 function = (Function0) pending;
                v = function.invoke();
                this.value = v;
                // Cleared so the initializer and whatever it captures can be collected.
                this.initializer = null;
            }
        }
        return v;
    }

    public final String toString() {
        // toString never triggers initialization.
        return this.value != UninitializedValue.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
