/*
 * Immutable serializable pair of two objects with value equality, a hash code and a "(first,
 * second)" string form; either element may be null.
 */
package result;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair implements Serializable {

    public final Object first;

    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(Object obj) {
        // An identity check short-circuits before the null-safe element comparisons.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair other = (Pair) obj;
        if (!Intrinsics.areEqual(this.first, other.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, other.second)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        Object obj = this.first;
        // Hash is hash(first) * 31 + hash(second), where null counts as 0, so Pair(null, x) where
        // x hashes to 5 gives 5.
        int result = (obj != null ? obj.hashCode() : 0) * 31;
        Object obj2 = this.second;
        return result + (obj2 != null ? obj2.hashCode() : 0);
    }

    public final String toString() {
        // Pair("a", null) prints "(a, null)".
        StringBuilder sbAppend = new StringBuilder().append('(');
        sbAppend.append(this.first);
        sbAppend.append(", ");
        sbAppend.append(this.second);
        sbAppend.append(')');
        return sbAppend.toString();
    }
}
