/*
 * Empty abstract base class that only marks subclasses Serializable.
 */
package result;

import java.io.Serializable;

public abstract class SerializableBase implements Serializable {
}
