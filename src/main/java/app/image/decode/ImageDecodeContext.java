/*
 * Bundles the header parsers, decoder, bitmap pool and content resolver needed for image decoding
 * into one holder whose fields are set once by the constructor.
 */
package app.image.decode;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import pool.BitmapPool;

import java.util.List;

public class ImageDecodeContext {
    /**
     * A separate BufferDecoder from BufferDecoder.INSTANCE, so the two are not the same object.
     */
    public static final BufferDecoder DEFAULT_INSTANCE = new BufferDecoder();
    public final BackPressHandler decoder;
    public final BitmapPool bitmapPool;
    public final ContentResolver contentResolver;
    public final List<ImageHeaderParser> parsers;

    public ImageDecodeContext(List<ImageHeaderParser> parsers, BackPressHandler decoder,
                              BitmapPool bitmapPool, ContentResolver contentResolver) {
        this.decoder = decoder;
        this.bitmapPool = bitmapPool;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }
}
