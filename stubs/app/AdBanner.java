package com.norvovik.facemaker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner: a solid "Ad" placeholder that counts the loads asked of it.
 */
public class AdBanner extends TextView 
{
	int loads = 0;

	public AdBanner(Context context)
	{
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff37474f);
	}
	void loadAd()
	{
		loads++;
	}
}
