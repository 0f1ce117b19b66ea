/*
 * Binds the parental-control PIN screen: the PIN input, the rating, age-category, error and title
 * text views, and four indicator views. Every lookup goes through
 * ViewBindingUtils.findRequiredView with the id and a field label. The input and the text views
 * are then passed through castView for their widget type.
 */
package com.braveno.tv.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import binding.ViewBindingUtils;

public final class ParentalFragment_ViewBinding implements Unbinder {
  public ParentalFragment_ViewBinding(ParentalFragment target, View source) {
    target.editTextPinInput = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, 
        R.id.edit_text_parental_pin_input, "field 'editTextPinInput'"), R.id.edit_text_parental_pin_input, "field 'editTextPinInput'", EditText.class);
    target.textParentalRating = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, 
        R.id.text_parental_rating, "field 'textParentalRating'"), R.id.text_parental_rating, "field 'textParentalRating'", TextView.class);
    target.textAgeCategory = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, 
        R.id.text_age_category, "field 'textAgeCategory'"), R.id.text_age_category, "field 'textAgeCategory'", TextView.class);
    // The four indicators are stored as plain View with no castView step, so no widget type is
    // checked for the ids numbered 0 through 3, one field per id.
    target.pinIndicatorDefault0 = ViewBindingUtils.findRequiredView(source, 
        R.id.view_pin_indicator_default_0, "field 'pinIndicatorDefault0'");
    target.pinIndicatorDefault1 = ViewBindingUtils.findRequiredView(source, 
        R.id.view_pin_indicator_default_1, "field 'pinIndicatorDefault1'");
    target.pinIndicatorDefault2 = ViewBindingUtils.findRequiredView(source, 
        R.id.view_pin_indicator_default_2, "field 'pinIndicatorDefault2'");
    target.pinIndicatorDefault3 = ViewBindingUtils.findRequiredView(source, 
        R.id.view_pin_indicator_default_3, "field 'pinIndicatorDefault3'");
    target.textPinError = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, 
        R.id.text_pin_error, "field 'textPinError'"), R.id.text_pin_error, "field 'textPinError'", TextView.class);
    // Shares the text_asset_title id with the loading and player layouts; here it fills
    // textAssetTitle.
    target.textAssetTitle = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, 
        R.id.text_asset_title, "field 'textAssetTitle'"), R.id.text_asset_title, "field 'textAssetTitle'", TextView.class);
  }

  /**
   * Nothing is cleared or released.
   */
  @Override
  public void unbind() {
  }
}
