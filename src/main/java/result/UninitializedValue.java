/*
 * Serves as a single shared marker instance. Its private constructor keeps other code from
 * creating more of them.
 */
package result;

import java.io.Serializable;

/**
 * The value SafeLazy holds until its initializer has run.
 */
public final class UninitializedValue implements Serializable {

    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
