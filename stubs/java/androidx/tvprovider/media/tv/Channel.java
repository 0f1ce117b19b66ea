package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;

/**
 * Stand-in for androidx.tvprovider's Channel (the library is not served): a channel row of the TV
 * provider as the home-screen channel code builds and reads it; the column names are the framework's
 * TvContract.Channels ones.
 */
public final class Channel {
    private final ContentValues values;

    private Channel(Builder builder) {
        values = new ContentValues(builder.values);
    }

    public long getId() {
        Long id = values.getAsLong(TvContract.Channels._ID);
        return id == null ? -1 : id;
    }

    public String getDisplayName() {
        return values.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME);
    }

    /** The values to insert: the columns the provider lets an app write. */
    public ContentValues toContentValues() {
        ContentValues copy = new ContentValues(values);
        copy.remove(TvContract.Channels.COLUMN_BROWSABLE);
        copy.remove(TvContract.Channels.COLUMN_LOCKED);
        return copy;
    }

    /** A channel from the cursor's current row, from the columns it has. */
    public static Channel fromCursor(Cursor cursor) {
        Builder builder = new Builder();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER: builder.values.put(column, cursor.getLong(i)); break;
                case Cursor.FIELD_TYPE_STRING: builder.values.put(column, cursor.getString(i)); break;
                case Cursor.FIELD_TYPE_BLOB: builder.values.put(column, cursor.getBlob(i)); break;
                default: break;
            }
        }
        return builder.build();
    }

    public static final class Builder {
        final ContentValues values = new ContentValues();

        public Builder setType(String type) {
            values.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setDisplayName(String displayName) {
            values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setAppLinkIntentUri(Uri uri) {
            values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Channel build() {
            return new Channel(this);
        }
    }
}
