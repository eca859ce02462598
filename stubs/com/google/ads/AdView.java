// Stand-in for the ad SDK's AdView: a plain solid box of the ad's size, no ad service behind it.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View
{
	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density),
				(int) (adSize.height * density)));
	}

	/** Calls no server: the box shows where the ad would sit. */
	public void loadAd(AdRequest request)
	{
		setBackgroundColor(Color.GRAY);
	}

	/** Drops the loaded box; the stand-in runs no web view or timers to stop. */
	public void destroy()
	{
		setBackground(null);
	}
}
