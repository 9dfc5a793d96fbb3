/*
 * Implements the slider library's animation callbacks: before a slide change the
 * description_layout of both the leaving and the entering slide is hidden, and on the slide that
 * appears it is shown and slid back up. A slide without that view is left alone.
 */
package com.galnenia.app.pub.slidemenu.utils;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.R;

/**
 * Hides the description of the slides that move, then slides it in as the new slide appears.
 */
public class ChildAnimationExample implements BaseAnimationInterface {

	@Override
	public void onPrepareCurrentItemLeaveScreen(View current) {
		hideDescription(current);
	}

	@Override
	public void onPrepareNextItemShowInScreen(View next) {
		hideDescription(next);
	}

	@Override
	public void onCurrentItemDisappear(View view) {
	}

	@Override
	public void onNextItemAppear(View view) {
		View descriptionLayout = view.findViewById(R.id.description_layout);
		if (descriptionLayout != null) {
			descriptionLayout.setVisibility(View.VISIBLE);
			// Starts one full layout height below its resting place and rises to 0 in 500 ms; an
			// unmeasured layout has height 0 and just appears.
			ObjectAnimator.ofFloat(descriptionLayout, "translationY", descriptionLayout.getHeight(), 0).setDuration(500).start();
		}
	}

	private void hideDescription(View view) {
		View descriptionLayout = view.findViewById(R.id.description_layout);
		if (descriptionLayout != null) {
			descriptionLayout.setVisibility(View.INVISIBLE);
		}
	}
}
