/*
 * Holds a preview programme as ContentValues keyed by the framework's TvContract.PreviewPrograms
 * columns: each builder setter writes one column, a null Uri is stored as null, and build and
 * toContentValues each copy the values; the builder offers only some of the androidx setters.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContract.PreviewPrograms;
import android.net.Uri;

/**
 * Stand-in for androidx.tvprovider's PreviewProgram (the library is not served): a preview programme of
 * a home-screen channel as the channel code builds it; the column names are the framework's
 * TvContract.PreviewPrograms ones.
 */
public final class PreviewProgram {
    private final ContentValues values;

    private PreviewProgram(Builder builder) {
        values = new ContentValues(builder.values);
    }

    /** The values to insert into the TV provider. */
    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public static final class Builder {
        final ContentValues values = new ContentValues();

        public Builder setChannelId(long channelId) {
            values.put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setType(int type) {
            values.put(PreviewPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setInternalProviderId(String id) {
            values.put(PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id);
            return this;
        }

        public Builder setIntentUri(Uri uri) {
            values.put(PreviewPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setPreviewVideoUri(Uri uri) {
            values.put(PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setTitle(String title) {
            values.put(PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            values.put(PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setReleaseDate(String releaseDate) {
            values.put(PreviewPrograms.COLUMN_RELEASE_DATE, releaseDate);
            return this;
        }

        public Builder setDurationMillis(int duration) {
            values.put(PreviewPrograms.COLUMN_DURATION_MILLIS, duration);
            return this;
        }

        public Builder setReviewRating(String rating) {
            values.put(PreviewPrograms.COLUMN_REVIEW_RATING, rating);
            return this;
        }

        public Builder setReviewRatingStyle(int style) {
            values.put(PreviewPrograms.COLUMN_REVIEW_RATING_STYLE, style);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(this);
        }
    }
}
