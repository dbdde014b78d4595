/*
 * Marks the tapped radio button as the selected value of the intensity scale. It turns every
 * button off, turns this one on and shows "tag unit" in the value text. It then stores the tag as
 * selectedValue, which makes isValid true.
 */
package com.jallelin.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;

class IntensityRadioClickListener implements View.OnClickListener {
    final IntensityScaleView intensityView;

    IntensityRadioClickListener(IntensityScaleView intensityView) {
        this.intensityView = intensityView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        intensityView.clearRadioSelection();

        ImageButton button = (ImageButton) view;
        button.setImageDrawable(intensityView.activity.getResources().getDrawable(DrawableIds.mcon));
        intensityView.valueText.setText(view.getTag() + " " + intensityView.unit);

        // On API 12 and up, the value text fades in the first time it is shown and the button
        // shrinks from 1.2 scale back to 1 over 200 ms. Earlier versions just show the text.
        if (Build.VERSION.SDK_INT >= 12) {
            if (intensityView.valueText.getVisibility() == View.INVISIBLE) {
                intensityView.valueText.setAlpha(0);
                intensityView.valueText.setVisibility(View.VISIBLE);
                intensityView.valueText.animate().alpha(1).setDuration(200).setListener(null);
            }

            view.setScaleX(1.2f);
            view.setScaleY(1.2f);
            view.animate().scaleX(1).scaleY(1).setDuration(200).setListener(null);
        } else {
            intensityView.valueText.setVisibility(View.VISIBLE);
        }

        intensityView.selectedValue = (String) view.getTag();
    }
}
