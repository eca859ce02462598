// Stand-in for the ad SDK's AdSize: a width and height in dp, no ad service behind it.
package com.google.ads;

import android.content.Context;

public class AdSize
{
	final int width;
	final int height;

	public AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public static AdSize createAdSize(AdSize adSize, Context context)
	{
		return adSize;
	}
}
