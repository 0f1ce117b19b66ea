/*
 * Extends List with mutability queries, freezing, and copying into a given capacity.
 */
package app.measurement;

import java.util.List;
import java.util.RandomAccess;

public interface ProtobufList<E> extends List<E>, RandomAccess {
    boolean isMutable();

    void makeImmutable();

    ProtobufList<E> mutableCopyWithCapacity(int i);
}
