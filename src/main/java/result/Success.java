/*
 * Every normal completion shares this one instance. The private constructor keeps other code from
 * making more.
 */
package result;

import java.io.Serializable;

/**
 * The outcome of a call that returned normally, where Failure holds what it threw.
 */
public final class Success implements Serializable {

    public static final Success INSTANCE = new Success();

    private Success() {
    }
}
