package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Stand-in for the charting library's Easing, which no registry here serves: the easing curves a
 * chart animation can follow.
 */
public class Easing {

    public enum EasingOption implements TimeInterpolator {
        EaseOutQuad;

        @Override
        public float getInterpolation(float input) {
            // Quadratic ease-out: fast at the start, slowing to a stop at 1.
            return -input * (input - 2);
        }
    }
}
