/*
 * Immutable pair of a value and a length of time in milliseconds, with value-based equality,
 * hashing and a readable toString.
 */
package app.schedule;

public class TimeInterval<T> {

    public final long intervalInMilliseconds;

    public final T value;

    public TimeInterval(long intervalInMilliseconds, T value) {
        this.value = value;
        this.intervalInMilliseconds = intervalInMilliseconds;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so an instance of any subclass is never equal to a plain
        // TimeInterval, even with the same fields.
        if (TimeInterval.class != obj.getClass())
            return false;

        TimeInterval<?> other = (TimeInterval<?>) obj;
        if (intervalInMilliseconds != other.intervalInMilliseconds)
            return false;
        // Null-safe value comparison: two null values are equal, and null never equals non-null.
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit interval into an int by XORing its high and low halves. For an interval
        // of 5 and a null value: 31*1+5 = 36, then 36*31+0 = 1116.
        result = prime * result + (int) (intervalInMilliseconds ^ (intervalInMilliseconds >>> 32));
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TimeInterval [intervalInMilliseconds=" + intervalInMilliseconds + ", value=" + value + "]";
    }

}
