/*
 * Immutable pair of a value and a timestamp in milliseconds, with value-based equality and hashing
 * kept consistent with each other.
 */
package app.schedule;

public final class Timestamped<T> {

    public final T value;

    public final long timestampMillis;

    public Timestamped(long timestampMillis, T value) {
        this.value = value;
        this.timestampMillis = timestampMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof Timestamped))
            return false;

        Timestamped<?> that = (Timestamped<?>) o;

        // Timestamps must match. Values match when they are the same reference (including both
        // null) or when a non-null value equals the other.
        return this.timestampMillis == that.timestampMillis && (this.value == that.value || this.value != null && this.value.equals(that.value));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same fold of the long into an int as TimeInterval, so equal objects always hash
        // alike.
        result = prime * result + (int) (timestampMillis ^ (timestampMillis >>> 32));
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return String.format("Timestamped(timestampMillis = %d, value = %s)", timestampMillis, value);
    }
}
