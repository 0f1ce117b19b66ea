/*
 * Plain holder that pairs a media error with its JSON data.
 */
package cast.api.internal;

import com.google.android.gms.cast.MediaError;

import org.json.JSONObject;

public final class MediaResult {
    public MediaError error;
    public JSONObject jsonData;
}
