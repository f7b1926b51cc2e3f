package com.dream.lib.common.utils;

import android.animation.TypeEvaluator;

/**
 * "Back out" easing: the value overshoots the end a little and settles back onto it. The
 * duration given here is the time scale of the curve.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

    /**
     * Overshoot amount; larger values overshoot further.
     */
    private final float s = 1.70158f;

    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = mDuration;
        return calculate(t, b, c, d);
    }

    private Float calculate(float t, float b, float c, float d) {
        t = t / d - 1;
        return c * (t * t * ((s + 1) * t + s) + 1) + b;
    }
}
