/*
 * Fetches the available subscription packages in one request and hands the list parsed by
 * SubscriptionsParser to the callback. If the reply fails to parse, the callback gets a BlimError
 * holding the parser message instead. Request failures from makeCall are passed on unchanged.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.subscription.Subscription;
import com.braveno.blimcore.data.parsers.SubscriptionsParser;
import com.braveno.blimcore.network.RequestBuilder;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

public class SubscriptionsManager extends Manager {

    public interface SubscriptionsCallback {
        void onFailure(BlimError blimError);

        void onSuccess(List<Subscription> subscriptions);
    }

    public void retrieveAvailableSubscriptionPackages(final SubscriptionsCallback subscriptionsCallback) {
        final Request request = new RequestBuilder().getSubscriptionPackages();

        makeCall(request, new InternalCallback() {
            @Override
            public void onFailure(BlimError blimError) {
                subscriptionsCallback.onFailure(blimError);
            }

            @Override
            public void onSuccess(String stringResponse) {
                try {
                    List<Subscription> subscriptions = SubscriptionsParser.parse(stringResponse);
                    subscriptionsCallback.onSuccess(subscriptions);

                } catch (JSONException e) {
                    // This BlimError carries no exception or response object, only the JSON
                    // parser's message.
                    subscriptionsCallback.onFailure(new BlimError(null, null, e.getMessage()));
                }
            }
        });
    }

}
