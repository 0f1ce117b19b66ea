/*
 * Rebuilds a SessionInfo from a safe-parcel. It reads the object header to find the end position,
 * then loops over tagged fields until that position. It stores each known field id from 2 to 10 in
 * a local and skips unknown ids. Fields absent from the parcel keep their defaults of null, false
 * or 0.0. ensureAtEnd checks that reading stopped exactly at the end before the constructor runs.
 */
package app.cast.framework;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import castapi.AppLaunchOptions;
import media.MediaSettings;

public final class SessionInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringValue = null;
        ArrayList<String> stringList = null;
        AppLaunchOptions launchOptions = null;
        MediaSettings mediaSettings = null;
        double d = 0.0d;
        boolean firstFlag = false;
        boolean secondFlag = false;
        boolean thirdFlag = false;
        boolean fourthFlag = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id, e.g. a header of
            // 0x00040002 selects field 2; the full header is still passed on to each reader.
            switch ((char) readInt) {
                case 2:
                    stringValue = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    stringList = SafeParcelReader.createStringList(parcel, readInt);
                    break;
                case 4:
                    firstFlag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 5:
                    launchOptions = (AppLaunchOptions) SafeParcelReader.createParcelable(parcel, readInt, AppLaunchOptions.CREATOR);
                    break;
                case 6:
                    secondFlag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 7:
                    mediaSettings = (MediaSettings) SafeParcelReader.createParcelable(parcel, readInt, MediaSettings.CREATOR);
                    break;
                case 8:
                    thirdFlag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 9:
                    d = SafeParcelReader.readDouble(parcel, readInt);
                    break;
                case 10:
                    fourthFlag = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a parcel carrying extra
                    // fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in field-id order, 2 through 10.
        return new SessionInfo(stringValue, stringList, firstFlag, launchOptions, secondFlag, mediaSettings, thirdFlag, d, fourthFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        // Sized array for Parcelable array reads; its slots start out null.
        return new SessionInfo[i];
    }
}
