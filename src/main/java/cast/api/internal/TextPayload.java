/*
 * Parcelable wrapper around one nullable string, compared and hashed by that string alone and
 * written in the safe-parcel layout as field 2.
 */
package cast.api.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

public final class TextPayload extends ParcelableBase {
    public static final Parcelable.Creator<TextPayload> CREATOR = new BackPressHandler();
    public String value;

    public TextPayload() {
        this.value = null;
    }

    public TextPayload(String value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TextPayload)) {
            return false;
        }
        return CastUtils.areEqual(this.value, ((TextPayload) other).value);
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array keeps hashCode consistent with equals, and a null value
        // hashes to 31 without throwing.
        return Arrays.hashCode(new Object[]{this.value});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginHeader returns a position that must be passed to finishHeader after all fields are
        // written.
        int header = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.value, false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
