/*
 * Fills the main activity's view fields from its layout when the binding is constructed, finding
 * each view by id and casting it to its field's type. Every lookup here is required, so the layout
 * must contain all seven ids with matching view types or construction throws before the remaining
 * fields are set.
 */
package com.braveno.mobile.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;
import com.braveno.mobile.cast.BlimMediaRouteButton;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity target, View source) {
        // Two separate media route buttons share the BlimMediaRouteButton type and are bound under
        // distinct ids.
        target.mediaRouteButton1 = Utils.castView(Utils.findRequiredView(source, R.id.media_route_button_1, "field 'mediaRouteButton1'"), R.id.media_route_button_1, "field 'mediaRouteButton1'", BlimMediaRouteButton.class);
        target.mediaRouteButton5 = Utils.castView(Utils.findRequiredView(source, R.id.media_route_button_5, "field 'mediaRouteButton5'"), R.id.media_route_button_5, "field 'mediaRouteButton5'", BlimMediaRouteButton.class);
        target.mainContainer = Utils.castView(Utils.findRequiredView(source, R.id.main_container, "field 'mainContainer'"), R.id.main_container, "field 'mainContainer'", RelativeLayout.class);
        // frameMainContainer is the FrameLayout under the fragment container id, separate from
        // mainContainer and mainLayout, which are RelativeLayouts.
        target.frameMainContainer = Utils.castView(Utils.findRequiredView(source, R.id.fragment_main_container, "field 'frameMainContainer'"), R.id.fragment_main_container, "field 'frameMainContainer'", FrameLayout.class);
        target.networkErrorLayout = Utils.castView(Utils.findRequiredView(source, R.id.layout_network_error, "field 'networkErrorLayout'"), R.id.layout_network_error, "field 'networkErrorLayout'", LinearLayout.class);
        target.menuContainer = Utils.castView(Utils.findRequiredView(source, R.id.menu_container, "field 'menuContainer'"), R.id.menu_container, "field 'menuContainer'", LinearLayout.class);
        target.mainLayout = Utils.castView(Utils.findRequiredView(source, R.id.layout_fragment_container, "field 'mainLayout'"), R.id.layout_fragment_container, "field 'mainLayout'", RelativeLayout.class);
    }

    public void unbind() {
    }
}
