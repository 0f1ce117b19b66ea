/*
 * Binds the dialog fragment's three text views, button container, two buttons and two background
 * images from its layout. It uses Butter Knife's internal Utils helpers instead of
 * ViewBindingUtils. Each field goes through findRequiredView and then castView. A missing id or a
 * view of the wrong type therefore ends binding with an IllegalStateException that names the
 * field, rather than leaving the field null.
 */
package com.braveno.tv.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

/**
 * Not declared final, unlike the other bindings shown, so it can be subclassed.
 */
public class DialogFragment_ViewBinding implements Unbinder {
  public DialogFragment_ViewBinding(DialogFragment target, View source) {
    target.mainTextView = Utils.castView(Utils.findRequiredView(source, 
        R.id.tv_text_dialog_main, "field 'mainTextView'"), R.id.tv_text_dialog_main, "field 'mainTextView'", TextView.class);
    target.contentTextView = Utils.castView(Utils.findRequiredView(source, 
        R.id.tv_text_dialog_content, "field 'contentTextView'"), R.id.tv_text_dialog_content, "field 'contentTextView'", TextView.class);
    target.detailTextView = Utils.castView(Utils.findRequiredView(source, 
        R.id.tv_text_dialog_detail, "field 'detailTextView'"), R.id.tv_text_dialog_detail, "field 'detailTextView'", TextView.class);
    target.buttonContainer = Utils.castView(Utils.findRequiredView(source, 
        R.id.tv_layout_dialog_button_container, "field 'buttonContainer'"), R.id.tv_layout_dialog_button_container, "field 'buttonContainer'", LinearLayout.class);
    target.firstButton = Utils.castView(Utils.findRequiredView(source, 
        R.id.tv_dialog_button_1, "field 'firstButton'"), R.id.tv_dialog_button_1, "field 'firstButton'", Button.class);
    target.secondButton = Utils.castView(Utils.findRequiredView(source, 
        R.id.tv_dialog_button_2, "field 'secondButton'"), R.id.tv_dialog_button_2, "field 'secondButton'", Button.class);
    // The background image and its mask come from separate ids, and each is looked up as required.
    target.imageViewAsset = Utils.castView(Utils.findRequiredView(source, 
        R.id.image_asset_background, "field 'imageViewAsset'"), R.id.image_asset_background, "field 'imageViewAsset'", ImageView.class);
    target.imageViewMask = Utils.castView(Utils.findRequiredView(source, 
        R.id.image_asset_background_mask, "field 'imageViewMask'"), R.id.image_asset_background_mask, "field 'imageViewMask'", ImageView.class);
  }

  /**
   * Leaves all eight fields set.
   */
  @Override
  public void unbind() {
  }
}
