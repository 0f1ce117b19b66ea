package app.parser;

import g5.d_2;

import g6.l_2;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

public final class EventMessageDecoder implements g5.b_2 {
    @Override
    public g5.a_2 a(d_2 inputBuffer) {
        ByteBuffer buffer = inputBuffer.e;
        Objects.requireNonNull(buffer);
        byte[] bytes = buffer.array();
        int limit = buffer.limit();
        g5.a_2.b_2[] entries = new g5.a_2.b_2[1];
        l_2 parsable = new l_2(bytes, limit);
        String schemeIdUri = parsable.h();
        Objects.requireNonNull(schemeIdUri);
        String value = parsable.h();
        Objects.requireNonNull(value);
        long timescale = parsable.m();
        long duration = parsable.m();
        byte[] messageData = Arrays.copyOfRange(parsable.a, parsable.b, parsable.c);
        entries[0] = new a_2(schemeIdUri, value, timescale, duration, messageData);
        return new g5.a_2(entries);
    }
}
