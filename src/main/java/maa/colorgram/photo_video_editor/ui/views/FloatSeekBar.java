/*
 * Maps the integer progress of a seek bar onto a double range from minValue to maxValue, with the
 * range and step read from attributes. setRange and setStep fix the progress scale at 1000 units.
 * getValue and getValueBigDecimal turn progress into a value and setValue turns a value back into
 * progress, so all three depend on the current getMax().
 */
package maa.colorgram.photo_video_editor.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;


import java.math.BigDecimal;
import java.math.RoundingMode;

import styleable.StyleableAttributes;

public class FloatSeekBar extends AppCompatSeekBar {


    public double maxValue = 3.0d;
    public double minValue = 0;
    public double step = 0.001d;

    public FloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, StyleableAttributes.FLOAT_SEEK_BAR);
        // Only attributes present in the layout are visited, so the field defaults of 3.0, 0 and
        // 0.001 remain for any that are left out. Index 0 is the maximum, 1 the minimum and 2 the
        // step.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    maxValue = a.getFloat(attr, 1);
                    break;
                case 1:
                    minValue = a.getFloat(attr, 0);
                    break;
                case 2:
                    step = a.getFloat(attr, 0.001f);
                    break;
            }
        }
        a.recycle();
    }


    /**
     * Set seekbar range.<br/>
     * Example, if min=5 and max=5.5, seekbar range value is 5 to 5.5
     *
     * @param min minimum seekbar value
     * @param max maximum seekbar value
     */
    public final void setRange(double min, double max) {
        minValue = min;
        maxValue = max;
        setMax(1000); // max progress is 1000
    }

    /**
     * Get the selected value
     *
     * @return selected value
     */
    public double getValue() {
        try {
            // This is a linear mapping rounded to three decimals that ignores step. For example,
            // progress 500 of 1000 over a range of 0 to 3 gives 1.5.
            double value = (getProgress() / (float) getMax()) * (maxValue - minValue) + minValue;
            value = Math.round(value * 1000);
            return value / 1000;
        } catch (Exception e) {
            return getValueBigDecimal().doubleValue();
        }
    }

    public BigDecimal getValueBigDecimal() {
        BigDecimal varProgress = BigDecimal.valueOf(getProgress());
        BigDecimal right = BigDecimal.valueOf(maxValue - minValue);
        BigDecimal value = (varProgress.divide(BigDecimal.valueOf(getMax()), 10, RoundingMode.HALF_UP).
                multiply(right)).
                add(BigDecimal.valueOf(minValue));
        // The value snaps to the nearest multiple of step, with halves rounding up, and is then
        // fixed at three decimals. With step 0.25, 1.37 / 0.25 = 5.48 rounds to 5, giving 1.250.
        value = (value.divide(BigDecimal.valueOf(step), 0, RoundingMode.HALF_UP)).multiply(BigDecimal.valueOf(step));
        value = value.setScale(3, RoundingMode.HALF_UP);
        return value;
    }

    /**
     * Set the step of change
     *
     * @param step step of change
     */
    public void setStep(double step) {
        this.step = step;
        setMax(1000); // max progress is 1000
    }

    /**
     * Set the selected value
     *
     * @param value selected value
     */
    public void setValue(double value) {
        // This is the inverse of getValue, and the cast truncates. A value of 1.5 over 0 to 3 with
        // a max of 1000 gives progress 500, while a value just under a boundary lands on the lower
        // progress.
        int progress = (int) ((value - minValue) / (maxValue - minValue) * getMax());
        // The two-argument setProgress, which animates the change, exists only from API 24 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setProgress(progress, true);
        } else {
            this.setProgress(progress);
        }
    }
}
