/*
 * Wraps the profile, avatar and personalization endpoints behind callback methods. Each public
 * method builds an okhttp Request with a new RequestBuilder and passes it to the inherited
 * makeCall. Its InternalCallback then turns the response string into a model through
 * ProfilesParser before calling the caller's callback. A JSONException from parsing goes to the
 * same onFailure as a request failure, as a BlimError holding only the exception message. Only
 * getProfileActive writes shared state, replacing the DataManager user; the other methods only
 * pass results on.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.profile.Personalization;
import com.braveno.blimcore.data.models.user.Avatars;
import com.braveno.blimcore.data.models.user.Profile;
import com.braveno.blimcore.data.models.user.User;
import com.braveno.blimcore.data.parsers.ProfilesParser;
import com.braveno.blimcore.network.RequestBuilder;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

public class ProfilesManager extends Manager {

    /**
     * The caller's onSuccess gets the profile parsed from the response body, not the values passed
     * in here, so it sees whatever the server returned for the new profile.
     */
    public void createProfile(String name, String avatar, String pin, String locale, final ProfileCallback profileCallback) {
        final Request request = new RequestBuilder().getCreateProfileRequest(name, avatar, pin, locale);

        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                profileCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                try {
                    Profile profile = ProfilesParser.parseProfile(stringResponse);
                    profileCallback.onSuccess(profile);

                } catch (JSONException e) {
                    // The exception and response slots of BlimError stay null because a parse
                    // error has no network exception or response to attach; only the parser
                    // message reaches the caller.
                    profileCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }
        });
    }

    public void deleteProfile(String id, final ProfileCallback profileCallback) {
        final Request request = new RequestBuilder().getDeleteProfileRequest(id);
        makeCall(request, new Manager.InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                profileCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                    // The response body is never read, so onSuccess always receives a null Profile
                    // after a delete and callers must not dereference it.
                    profileCallback.onSuccess(null);
            }
        });
    }

    public void getPersonalizationAssets(String profileId, final PersonalizationCallback personalizationCallback) {

        final Request request = new RequestBuilder().getPersonalizationAssetsRequest(profileId);

        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                personalizationCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                try {

                    Personalization personalization = ProfilesParser.parsePersonalization(stringResponse);
                    personalizationCallback.onSuccess(personalization);

                } catch (JSONException e) {
                    personalizationCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }
        });
    }

    /**
     * Reads the active profile from the server and, when it parses, also stores it in the cached
     * DataManager user so later reads of that user see the same profile.
     */
    public void getProfileActive(final ProfileCallback profileCallback) {
        final Request request = new RequestBuilder().getRetrieveActiveProfileRequest();
        makeCall(request, new Manager.InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                profileCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                try {
                    Profile profile = ProfilesParser.parseProfile(stringResponse);

                    // The value returned by copyUserWithActiveProfile replaces the cached user
                    // through setUser.
                    User user = DataManager.getInstance().getUser().copyUserWithActiveProfile(profile);
                    DataManager.getInstance().setUser(user);

                    // The cache is updated before onSuccess runs, so code in the callback already
                    // reads the new active profile; if parsing throws, neither the cache nor
                    // onSuccess is touched.
                    profileCallback.onSuccess(profile);

                } catch (JSONException e) {
                    profileCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }
        });
    }

    public void retrieveAvatars(final AvatarsCallback avatarsCallback) {
        final Request request = new RequestBuilder().getAvatarsRequest();
        makeCall(request, new Manager.InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                avatarsCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                try {
                    Avatars avatars = ProfilesParser.parseAvatars(stringResponse);
                    avatarsCallback.onSuccess(avatars);

                } catch (JSONException e) {
                    avatarsCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }
        });
    }

    public void retrieveProfiles(final ProfilesCallback profilesCallback) {

        final Request request = new RequestBuilder().getProfilesRequest();

        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                profilesCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                try {

                    // The list from ProfilesParser.parse is handed to onSuccess as is.
                    List<Profile> profiles = ProfilesParser.parse(stringResponse);
                    profilesCallback.onSuccess(profiles);

                } catch (JSONException e) {
                    profilesCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }
        });
    }

    /**
     * Sends both id lists in one request; as with deleteProfile the reply is ignored and onSuccess
     * receives null rather than the stored personalization.
     */
    public void setPersonalizationAssets(List<Integer> avatarsIds, List<Integer> backgroundsIds, final PersonalizationCallback personalizationCallback) {
        final Request request = new RequestBuilder().getSetPersonalizationRequest(avatarsIds, backgroundsIds);
        makeCall(request, new Manager.InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                personalizationCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                personalizationCallback.onSuccess(null);
            }
        });
    }

    /**
     * Unlike getProfileActive, this leaves the DataManager user untouched, so a cached user that
     * must match the server needs a separate getProfileActive call.
     */
    public void setProfileActive(String profileId, final ProfileCallback profileCallback) {

        final Request request = new RequestBuilder().getActivateProfileRequest(profileId);

        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                profileCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                try {

                    Profile profile = ProfilesParser.parseProfile(stringResponse);
                    profileCallback.onSuccess(profile);

                } catch (JSONException e) {
                    profileCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }
        });
    }

    public void updateProfile(String profileId, String name, String avatar, String pin, String language, final ProfileCallback profileCallback) {
        final Request request = new RequestBuilder().getUpdateProfileRequest(profileId, name, avatar, pin, language);

        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                profileCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {

                try {
                    Profile profile = ProfilesParser.parseProfile(stringResponse);
                    profileCallback.onSuccess(profile);

                } catch (JSONException e) {
                    profileCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }
        });
    }

    /**
     * Delete passes null to onSuccess; create, read, activate and update pass the parsed profile.
     */
    public interface ProfileCallback {
        void onFailure(BlimError blimError);

        void onSuccess(Profile profile);
    }

    public interface ProfilesCallback {
        void onFailure(BlimError blimError);

        void onSuccess(List<Profile> profiles);
    }

    public interface AvatarsCallback {
        void onFailure(BlimError blimError);

        void onSuccess(Avatars avatars);
    }

    /**
     * onSuccess gets a parsed value from getPersonalizationAssets but null from
     * setPersonalizationAssets.
     */
    public interface PersonalizationCallback {
        void onFailure(BlimError blimError);

        void onSuccess(Personalization personalization);
    }
}
