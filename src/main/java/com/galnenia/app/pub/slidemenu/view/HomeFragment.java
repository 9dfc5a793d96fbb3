/*
 * Shows the home screen: an image slider whose slides pair a French text with a drawable, and an
 * options menu whose settings item opens a web page in WebViewActivity. onCreateView builds one
 * slide per map entry, then sets the transition, indicator and timing on the slider. Any exception
 * during setup is printed, and the inflated view is still returned.
 */
package com.galnenia.app.pub.slidemenu.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.galnenia.app.pub.slidemenu.utils.ChildAnimationExample;

import java.util.HashMap;

public class HomeFragment extends Fragment {

	private SliderLayout mDemoSlider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected below are
		// never invoked.
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.fragment_home, container,
				false);
		try {
			
			mDemoSlider = (SliderLayout) rootView.findViewById(R.id.slider);

			// Keys are the slide texts and values are drawable ids. HashMap keeps no insertion
			// order, so the four slides need not appear in the order they are put.
			HashMap<String, Integer> file_maps = new HashMap<String, Integer>();

			file_maps
					.put("         Vous recevez des fûts consignés, propres  et conforme aux normes alimentaires en vigueur. Une fréquence de passage est ainsi définie selon la disponibilité des HAU* dans chaque site.",
							R.drawable.img);
			file_maps
					.put("         Lors de chaque passage, notre équipe échange les fûts pleins par d’autres vides.",
							R.drawable.img2);
			file_maps
					.put("         Des bons de collecte vous seront ainsi remis pour attester de la réception des huiles et pour garder une trace écrite des transactions faites",
							R.drawable.img3);
			file_maps
					.put("         Les HAU sont après stockées dans des citernes (généralement d’une tonne), avant d’être transformées puis exportés. ",
							R.drawable.img4);

			for (String name : file_maps.keySet()) {
				TextSliderView textSliderView = new TextSliderView(
						getActivity().getApplicationContext());
				// configure the slide's text and image
				textSliderView.description(name)
						.image(file_maps.get(name).intValue())
						.setScaleType(BaseSliderView.ScaleType.Fit);

				// add your extra information
				textSliderView.bundle(new Bundle());
				// Each slide's bundle carries its own text under the key "extra".
				textSliderView.getBundle().putString("extra", name);

				mDemoSlider.addSlider(textSliderView);
			}

			mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
			mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
			mDemoSlider.setCustomAnimation(new DescriptionAnimation());
			// With this library the value is in milliseconds, so the slides advance every six
			// seconds.
			mDemoSlider.setDuration(6000);
			mDemoSlider.setCustomAnimation(new ChildAnimationExample());
			mDemoSlider
					.setCustomIndicator((PagerIndicator) rootView
							.findViewById(R.id.custom_indicator));
			

		} catch (Exception e) {
			System.out.println(e);
		}
		return rootView;
		
	}
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			// The settings item shows the page inside the app's WebViewActivity, which gets the
			// address in the extra "site", instead of an external browser.
			Intent i = new Intent(getActivity(), WebViewActivity.class);
			i.putExtra("site", "http://backend.example/CHR/sync/PublicApp/condition.html");
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	

}
