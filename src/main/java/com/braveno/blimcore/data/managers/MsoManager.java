/*
 * Fetches the list of MSO entries through Manager.makeCall, parses it, and keeps only the entries
 * whose login allows Android devices. The filtered list, in its original order, goes to the
 * caller. A JSONException from the parser becomes a BlimError with its message.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.mso.Mso;
import com.braveno.blimcore.data.parsers.MsoParser;
import com.braveno.blimcore.network.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MsoManager extends Manager {

    public interface MsoCallBack {
        void onSuccess(List<Mso> msoList);
        void onFailure(BlimError error);
    }

    public void getMsoList(MsoCallBack msoCallBack) {
        makeCall(new RequestBuilder().getMsoDataRequest(), new InternalCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A runtime exception here or in the loop below reaches Manager's catch and
                    // comes back as onFailure.
                    List<Mso> msoList = MsoParser.parse(response);

                    List<Mso> filteredMsoList = new ArrayList<>();

                    for(Mso mso : msoList){
                        // Entries with no login object are dropped.
                        if(mso.getLogin() != null) {
                            // Device names are compared ignoring case, so "Android" and "ANDROID"
                            // both match. For allowedDevices ["ios", "Android", "android"], the
                            // entry is added once.
                            for(String d : mso.getLogin().getAllowedDevices()){
                                if (d.equalsIgnoreCase("android")) {
                                    filteredMsoList.add(mso);

                                    // Stops after the first match so that an entry listing Android
                                    // more than once is not added twice.
                                    break;
                                }
                            }
                        }
                    }

                    // The list may be empty if no entry allows Android; that still counts as
                    // success.
                    msoCallBack.onSuccess(filteredMsoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msoCallBack.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }

            @Override
            public void onFailure(BlimError error) {
                msoCallBack.onFailure(error);
            }
        });
    }
}
