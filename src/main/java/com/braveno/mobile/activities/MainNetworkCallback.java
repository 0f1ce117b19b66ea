/*
 * Handles each connectivity value passed to call() for the main activity, which it reaches through
 * the host's mainActivity. A true value initializes activity analytics, shows the main container,
 * hides the network error layout, stops connectivityCheckSubscription and rebinds a visible
 * HomeFragment's view model. A false value shows the error layout instead, unless the downloads
 * settings screen is in the container.
 */
package com.braveno.mobile.activities;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.mobile.fragments.HomeFragment;
import com.braveno.mobile.fragments.SettingsDownloadsFragment;
import com.braveno.mobile.viewmodel.HomePageViewModel;

import rx.functions.Action1;

public class MainNetworkCallback implements Action1 {

    public final MainActivity.StartupCallback host;

    public MainNetworkCallback(MainActivity.StartupCallback host) {
        this.host = host;
    }

    @Override
    public void call(Object o) {
        // The value must be a non-null Boolean: any other type throws ClassCastException here, and
        // null throws when unboxed below.
        Boolean aBoolean = (Boolean) o;
        MainActivity.updateMenuConnectivity(host.mainActivity);

        if (aBoolean) {
            BlimAnalytics.INSTANCE.initializeActivityAnalytics(host.mainActivity.getApplicationContext(), false);

            host.mainActivity.networkErrorLayout.setVisibility(View.INVISIBLE);
            host.mainActivity.frameMainContainer.setVisibility(View.VISIBLE);

            // Once connectivity returns, the connectivity check subscription is cancelled, so this
            // branch stops that check.
            host.mainActivity.connectivityCheckSubscription.unsubscribe();

            Fragment frag = host.mainActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);

            if(frag instanceof HomeFragment) {
                HomePageViewModel viewModel = ((HomeFragment) frag).viewModel;
                // Binding with null reloads the home page content that may have failed while
                // offline; a fragment without a view model is left alone.
                if(viewModel != null)
                    viewModel.bind(null);
            }
        } else {
            // The downloads screen works offline, so it stays visible and the error layout is not
            // shown over it.
            if (!(host.mainActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_main_container) instanceof SettingsDownloadsFragment)) {
                host.mainActivity.networkErrorLayout.setVisibility(View.VISIBLE);
                host.mainActivity.frameMainContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

}
