package app.cast;

import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.models.asset.Episode;
import com.braveno.blimcore.data.models.user.Profile;
import com.braveno.common.utils.ProfilesListManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the custom data the cast receiver needs to play an episode: its id, the user's session
 * and the starting status (position in seconds, audio and subtitle languages), in the same shape
 * the player sends for movies.
 */
public final class CustomDataBuilder {
    private CustomDataBuilder() {
    }

    /**
     * Any missing user or session gives an empty object, as for movies.
     */
    public static JSONObject fromEpisode(Episode episode) {
        JSONObject customData = new JSONObject();
        try {
            customData.put("assetId", episode.getId());
            JSONObject user = new JSONObject();
            user.put("accessToken", DataManager.getInstance().getUser().getAccessToken());
            user.put("sessionId", DataManager.getInstance().getUser().getSessionId());
            user.put("userId", DataManager.getInstance().getUser().getId());
            customData.put("user", user);
            JSONObject status = new JSONObject();
            Integer position = episode.getView() != null ? episode.getView().getPosition() : null;
            status.put("currentTime", position != null ? position : 0);
            Profile profile = ProfilesListManager.currentProfile;
            if (profile != null && profile.getLanguage() != null) {
                status.put("audio", profile.getLanguage());
                if (!profile.getLanguage().equals("es")) {
                    status.put("subtitles", "es");
                }
            }
            customData.put("status", status);
        } catch (JSONException | NullPointerException e) {
            customData = new JSONObject();
        }
        return customData;
    }
}
