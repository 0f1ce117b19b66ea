/*
 * Wraps a message's default instance with a packed info string and its object table, and decodes a
 * flags integer from the start of that string in the constructor. getSyntax and isProto2 each read
 * one bit of those flags. The string must hold at least one char, and a multi-char flag sequence
 * must end with a char below 0xD800, or the constructor throws.
 */
package app.measurement;

public final class RawMessageInfo implements MessageInfo {
    public final MessageLite defaultInstance;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public RawMessageInfo(MessageLite messageLite, String str, Object[] objArr) {
        this.defaultInstance = messageLite;
        this.info = str;
        this.objects = objArr;
        char charAt;
        parse:
        {
            // If reading the first char fails, the string is copied and read again, then copied
            // through getChars and read a third time; a final failure becomes an
            // IllegalStateException that reports the char count.
            try {
                charAt = str.charAt(0);
            } catch (StringIndexOutOfBoundsException e) {
                char[] chars = str.toCharArray();
                String copy = new String(chars);
                try {
                    charAt = copy.charAt(0);
                    str = copy;
                } catch (StringIndexOutOfBoundsException e1) {
                    IndexOutOfBoundsException failure;
                    retry:
                    {
                        try {
                            char[] copiedChars = new char[copy.length()];
                            copy.getChars(0, copy.length(), copiedChars, 0);
                            copy = new String(copiedChars);
                        } catch (StringIndexOutOfBoundsException | ArrayIndexOutOfBoundsException e2) {
                            failure = e2;
                            break retry;
                        }
                        try {
                            charAt = copy.charAt(0);
                            str = copy;
                            break parse;
                        } catch (StringIndexOutOfBoundsException | ArrayIndexOutOfBoundsException e2) {
                            failure = e2;
                        }
                    }
                    throw new IllegalStateException(String.format("Failed parsing '%s' with charArray.length of %d", copy,
                            Integer.valueOf(chars.length)), failure);
                }
            }
        }
        // Flags are packed 13 bits per char while the char is at or above 0xD800.
        if (charAt < 55296) {
            // A first char below 0xD800 is the whole value; e.g. char 3 gives flags 3.
            this.flags = charAt;
            return;
        }
        // Keeps the low 13 bits of each continuation char; e.g. 0xD801 then 0x0002 gives 1 | (2 <<
        // 13) = 16385.
        int i = charAt & 8191;
        int i2 = 13;
        int i3 = 1;
        while (true) {
            int i4 = i3 + 1;
            // Throws StringIndexOutOfBoundsException if the string ends while every remaining char
            // is at or above 0xD800.
            char charAt2 = str.charAt(i3);
            if (charAt2 >= 55296) {
                i |= (charAt2 & 8191) << i2;
                i2 += 13;
                i3 = i4;
            } else {
                this.flags = i | (charAt2 << i2);
                return;
            }
        }
    }

    @Override
    public final MessageLite getDefaultInstance() {
        return this.defaultInstance;
    }

    @Override
    public final int getSyntax() {
        // Bit 0 selects 1, otherwise 2; flags 16385 has bit 0 set, so this returns 1.
        if ((this.flags & 1) == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public final boolean isProto2() {
        // Tests bit 1; flags 16385 lacks it, so this returns false.
        return (this.flags & 2) == 2;
    }
}
