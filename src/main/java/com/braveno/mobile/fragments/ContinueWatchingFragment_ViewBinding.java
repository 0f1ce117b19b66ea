/*
 * Butter Knife binding that fills seven view fields of ContinueWatchingFragment by id under
 * source: the blurred background, the title, episode title, season and episode number texts, and
 * the continue and restart buttons.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class ContinueWatchingFragment_ViewBinding implements Unbinder {
    public ContinueWatchingFragment_ViewBinding(ContinueWatchingFragment target, View source) {
        // Each lookup throws with the field's name if its id is missing or the view is of another
        // class, and fields set earlier keep their values.
        target.imageView_blurred_background = Utils.castView(Utils.findRequiredView(source, R.id.imageView_blurred_background, "field 'imageView_blurred_background'"), R.id.imageView_blurred_background, "field 'imageView_blurred_background'", ImageView.class);
        target.textView_title = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_title, "field 'textView_title'"), R.id.text_asset_title, "field 'textView_title'", TextView.class);
        target.textView_episode_title = Utils.castView(Utils.findRequiredView(source, R.id.text_episode_title, "field 'textView_episode_title'"), R.id.text_episode_title, "field 'textView_episode_title'", TextView.class);
        target.textView_season = Utils.castView(Utils.findRequiredView(source, R.id.text_season_number, "field 'textView_season'"), R.id.text_season_number, "field 'textView_season'", TextView.class);
        target.textView_episode = Utils.castView(Utils.findRequiredView(source, R.id.text_episode_number, "field 'textView_episode'"), R.id.text_episode_number, "field 'textView_episode'", TextView.class);
        // Both actions are cast to Button, while button_continue_video is a LinearLayout in the
        // player binding, so the two layouts differ there.
        target.button_continue = Utils.castView(Utils.findRequiredView(source, R.id.button_continue_video, "field 'button_continue'"), R.id.button_continue_video, "field 'button_continue'", Button.class);
        target.button_restart = Utils.castView(Utils.findRequiredView(source, R.id.button_restart_video, "field 'button_restart'"), R.id.button_restart_video, "field 'button_restart'", Button.class);

    }

  public void unbind() {
  }
}
