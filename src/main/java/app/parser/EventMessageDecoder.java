/*
 * ExoPlayer metadata decoder that turns one input buffer into a single EventMessage entry. The
 * buffer is read as a NUL-terminated scheme id, a NUL-terminated value, two 8-byte longs for
 * timescale and duration, and all remaining bytes as message data.
 */
package app.parser;

import com.google.android.exoplayer2.metadata.*;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

public final class EventMessageDecoder implements MetadataDecoder {
    @Override
    public Metadata decode(MetadataInputBuffer inputBuffer) {
        ByteBuffer buffer = inputBuffer.data;
        Objects.requireNonNull(buffer);
        byte[] bytes = buffer.array();
        int limit = buffer.limit();
        Metadata.Entry[] entries = new Metadata.Entry[1];
        // Reading starts at index 0 of the backing array and stops at the buffer's limit, so the
        // buffer must be array-backed.
        ParsableByteArray parsable = new ParsableByteArray(bytes, limit);
        String schemeIdUri = parsable.readNullTerminatedString();
        Objects.requireNonNull(schemeIdUri);
        String value = parsable.readNullTerminatedString();
        Objects.requireNonNull(value);
        long timescale = parsable.readLong();
        long duration = parsable.readLong();
        // If 12 bytes remain after the two longs, messageData is a copy of exactly those 12 bytes.
        byte[] messageData = Arrays.copyOfRange(parsable.getData(), parsable.getPosition(), parsable.limit());
        entries[0] = new com.google.android.exoplayer2.metadata.emsg.EventMessage(schemeIdUri, value, timescale, duration, messageData);
        return new Metadata(entries);
    }
}
