/*
 * Positions the scale's min, mid and max labels once the layout has been measured. In radio mode
 * it centres the mid label under the button for the middle value and sizes the min label to fill
 * the space on its left. On the slider it gives each label a third of the width, placed left,
 * centre and right. When the mid label is hidden, it changes nothing.
 */
package com.jallelin.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

class IntensityLabelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final IntensityScaleView intensityView;

    IntensityLabelLayoutListener(IntensityScaleView intensityView) {
        this.intensityView = intensityView;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself first, because global layout fires on every layout pass and this
        // placement should run once.
        intensityView.mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (intensityView.radioMode && intensityView.midLabel.getVisibility() != View.GONE) {
            intensityView.mainLayout.getMeasuredWidth();
            intensityView.mainLayout.getMeasuredHeight();

            // The average is truncated toward zero, so min 1 and max 10 give 5.5 and select the
            // button tagged "5". A reversed range gives the same middle.
            int mid = (int)(((float)Integer.parseInt(intensityView.maxValue)+ (float) Integer.parseInt(intensityView.minValue))/2);

            for (ImageButton b : intensityView.radioButtons) {
                if (Integer.parseInt((String) b.getTag()) == mid) {
                    int[] location = new int[2];

                    b.getLocationInWindow(location);

                    RelativeLayout.LayoutParams paramsMid = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // Takes the button's window x plus half its width, minus half the label width
                    // and the labels layout's left margin. A button at 300 that is 60 wide, with
                    // an 80-wide label and a 16 margin, gives 300 + 30 - 40 - 16 = 274.
                    int locationValue = (int)(location[0] + b.getWidth() / 2 - Math.abs(intensityView.midLabel.getWidth())/2 - ((ViewGroup.MarginLayoutParams) intensityView.labelsLayout.getLayoutParams()).leftMargin);

                    paramsMid.setMargins(locationValue, 0, 0, 0);
                    intensityView.midLabel.setLayoutParams(paramsMid);

                    RelativeLayout.LayoutParams paramsMin = new RelativeLayout.LayoutParams(locationValue - ((ViewGroup.MarginLayoutParams) intensityView.labelsLayout.getLayoutParams()).leftMargin, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    intensityView.minLabel.setLayoutParams(paramsMin);
                }
            }
        } else if (intensityView.midLabel.getVisibility() != View.GONE) {
            int w = intensityView.mainLayout.getMeasuredWidth();

            RelativeLayout.LayoutParams paramsMin = new RelativeLayout.LayoutParams(w / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams paramsMid = new RelativeLayout.LayoutParams(w / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsMid.addRule(RelativeLayout.CENTER_HORIZONTAL);

            RelativeLayout.LayoutParams paramsMax = new RelativeLayout.LayoutParams(w / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsMax.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            intensityView.minLabel.setLayoutParams(paramsMin);
            intensityView.midLabel.setLayoutParams(paramsMid);
            intensityView.maxLabel.setLayoutParams(paramsMax);
        }
    }
}
