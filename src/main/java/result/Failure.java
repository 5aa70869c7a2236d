/*
 * Serializable wrapper around a Throwable with value equality, a matching hash and a
 * "Failure(...)" string form.
 */
package result;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Failure implements Serializable {

    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    public final boolean equals(Object obj) {
        // Intrinsics.areEqual is null-safe and falls back to equals, so distinct Failures wrapping
        // equal exceptions compare equal.
        if ((obj instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) obj).exception)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.exception.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Failure(");
        // The exception's own toString is appended, for example "Failure(java.io.IOException:
        // boom)".
        sb.append(this.exception);
        sb.append(')');
        return sb.toString();
    }
}
