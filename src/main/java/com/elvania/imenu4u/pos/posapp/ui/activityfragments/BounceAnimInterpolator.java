/*
 * Maps animation time t to 1 − e^(−t/amplitude)·cos(frequency·t), which starts at 0 and swings
 * around 1 with shrinking overshoots.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.view.animation.Interpolator;

public class BounceAnimInterpolator implements Interpolator {
	double mAmplitude;
	double mFrequency;

	public BounceAnimInterpolator(double amplitude, double frequency) {
		mAmplitude = amplitude;
		mFrequency = frequency;
	}

	public float getInterpolation(float time) {
		return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos( mFrequency * time) + 1);
	}
}
