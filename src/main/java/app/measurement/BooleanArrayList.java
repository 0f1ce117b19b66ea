/*
 * A growable list of primitive booleans that meets the protobuf list contract and boxes values
 * only at the List boundary. Elements live in values[0..size-1], and slots past size are spare
 * capacity. Every mutator first calls the superclass's ensureIsMutable. Inserting by index, bulk
 * adds and removals also bump modCount. mutableCopyWithCapacity hands callers an independent copy
 * sized at least to the current contents.
 */
package app.measurement;

import com.braveno.blimcore.network.CapacityCalculator;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class BooleanArrayList extends AbstractProtobufList implements RandomAccess, MutableList {
    /**
     * Backing storage whose length is the current capacity; only indices below size hold elements.
     */
    public boolean[] values;
    public int size = 0;

    static {
        new BooleanArrayList(new boolean[0], 0).mutable = false;
    }

    /**
     * Starts empty with room for ten elements before the first grow.
     */
    public BooleanArrayList() {
        this.values = new boolean[10];
    }

    /**
     * Adopts the given array without copying, so i must not exceed zArr.length or later writes run
     * past the end.
     */
    public BooleanArrayList(boolean[] zArr, int i) {
        this.values = zArr;
        this.size = i;
    }

    public final String createOutOfBoundsMessage(int i) {
        return androidx.fragment.app.r_2.d(35, "Index:", i, ", Size:", this.size);
    }

    /**
     * Reads, replacements and removals accept only indices 0..size-1, so an empty list rejects
     * every index.
     */
    public final void ensureIndexInRange(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(createOutOfBoundsMessage(i));
        }
    }

    @Override
    public final void add(int i, Object obj) {
        int i2;
        boolean booleanValue = ((Boolean) obj).booleanValue();
        ensureIsMutable();
        // Insertion also allows i == size, which appends at the end.
        if (i < 0 || i > (i2 = this.size)) {
            throw new IndexOutOfBoundsException(createOutOfBoundsMessage(i));
        }
        boolean[] zArr = this.values;
        // With spare capacity, elements from i onward shift right by one in place.
        if (i2 < zArr.length) {
            System.arraycopy(zArr, i, zArr, i + 1, i2 - i);
        } else {
            // When the array is full, a larger one is sized by CapacityCalculator from the current
            // size, and the two halves are copied around the gap at i.
            boolean[] zArr2 = new boolean[CapacityCalculator.newCapacity(i2, 3, 2, 1)];
            System.arraycopy(zArr, 0, zArr2, 0, i);
            System.arraycopy(this.values, i, zArr2, i + 1, this.size - i);
            this.values = zArr2;
        }
        this.values[i] = booleanValue;
        this.size++;
        this.modCount++;
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureIsMutable();
        Charset charset = ProtoUtil.UTF_8;
        // Any collection that is not a BooleanArrayList falls back to the superclass's
        // element-by-element add.
        Objects.requireNonNull(collection);
        if (!(collection instanceof BooleanArrayList)) {
            return super.addAll(collection);
        }
        BooleanArrayList booleanArrayList = (BooleanArrayList) collection;
        int i = booleanArrayList.size;
        // Adding an empty list changes nothing and reports false without touching modCount.
        if (i == 0) {
            return false;
        }
        int i2 = this.size;
        // Rejects a combined size past Integer.MAX_VALUE before the int sum can wrap negative.
        if (Integer.MAX_VALUE - i2 < i) {
            throw new OutOfMemoryError();
        }
        int i3 = i2 + i;
        boolean[] zArr = this.values;
        // Grows to exactly the combined size with no headroom; e.g. size 4 and capacity 10, adding
        // 8 elements, copies to length 12.
        if (i3 > zArr.length) {
            this.values = Arrays.copyOf(zArr, i3);
        }
        System.arraycopy(booleanArrayList.values, 0, this.values, this.size, booleanArrayList.size);
        this.size = i3;
        this.modCount++;
        return true;
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Other list types are compared by the superclass.
        if (!(obj instanceof BooleanArrayList)) {
            return super.equals(obj);
        }
        BooleanArrayList booleanArrayList = (BooleanArrayList) obj;
        if (this.size != booleanArrayList.size) {
            return false;
        }
        boolean[] zArr = booleanArrayList.values;
        for (int i = 0; i < this.size; i++) {
            if (this.values[i] != zArr[i]) {
                return false;
            }
        }
        return true;
    }

    public final void addBoolean(boolean z) {
        ensureIsMutable();
        int i = this.size;
        boolean[] zArr = this.values;
        // Grows only when size has reached capacity, then writes at index size.
        if (i == zArr.length) {
            boolean[] zArr2 = new boolean[CapacityCalculator.newCapacity(i, 3, 2, 1)];
            System.arraycopy(zArr, 0, zArr2, 0, i);
            this.values = zArr2;
        }
        boolean[] zArr3 = this.values;
        int i2 = this.size;
        this.size = i2 + 1;
        zArr3[i2] = z;
    }

    @Override
    public final Object get(int i) {
        ensureIndexInRange(i);
        return Boolean.valueOf(this.values[i]);
    }

    @Override
    public final int hashCode() {
        int i = 1;
        for (int i2 = 0; i2 < this.size; i2++) {
            // Uses the same 31-multiplier scheme, with 1231 for true and 1237 for false, so the
            // result matches List.hashCode of the boxed values: [true, false] gives 31*1+1231 =
            // 1262, then 1262*31+1237 = 40359.
            i = (i * 31) + ProtoUtil.hashBoolean(this.values[i2]);
        }
        return i;
    }

    @Override
    public final int indexOf(Object obj) {
        // Non-Boolean arguments, null included, cannot match and give -1.
        if (!(obj instanceof Boolean)) {
            return -1;
        }
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int i = this.size;
        for (int i2 = 0; i2 < i; i2++) {
            if (this.values[i2] == booleanValue) {
                return i2;
            }
        }
        return -1;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final ProtobufList mutableCopyWithCapacity(int i) {
        // A capacity below the current size is rejected; the copy keeps size and pads the extra
        // slots with false.
        if (i < this.size) {
            throw new IllegalArgumentException();
        }
        return new BooleanArrayList(Arrays.copyOf(this.values, i), this.size);
    }

    @Override
    public final Object remove(int i) {
        ensureIsMutable();
        ensureIndexInRange(i);
        boolean[] zArr = this.values;
        boolean z = zArr[i];
        int i2 = this.size;
        // Shifts the tail left only when the removed element is not the last one.
        if (i < i2 - 1) {
            System.arraycopy(zArr, i + 1, zArr, i, (i2 - i) - 1);
        }
        this.size--;
        this.modCount++;
        return Boolean.valueOf(z);
    }

    @Override
    public final void removeRange(int i, int i2) {
        ensureIsMutable();
        // Only the order of the bounds is checked here, and a range outside the array makes
        // System.arraycopy throw. Example: with size 5, removeRange(1, 3) moves indices 3..4 to
        // 1..2 and leaves size 3.
        if (i2 < i) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        boolean[] zArr = this.values;
        System.arraycopy(zArr, i2, zArr, i, this.size - i2);
        this.size -= i2 - i;
        this.modCount++;
    }

    @Override
    public final Object set(int i, Object obj) {
        // Casting and unboxing happen before the mutability check, so a non-Boolean argument fails
        // with ClassCastException, and null with NullPointerException, even on an immutable list.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        ensureIsMutable();
        ensureIndexInRange(i);
        boolean[] zArr = this.values;
        boolean z = zArr[i];
        // A replacement keeps size, so modCount is left unchanged.
        zArr[i] = booleanValue;
        return Boolean.valueOf(z);
    }

    @Override
    public final boolean add(Object obj) {
        // Returns true, as the List contract requires for a successful append.
        addBoolean(((Boolean) obj).booleanValue());
        return true;
    }
}
