/*
 * Ad adapter extending BaseAdapter; show and the activity resume and pause hooks each branch on
 * the inherited initialized flag.
 */
package com.telralin.crossme.ads;

import android.app.Activity;

public class HeyZapAdapter extends BaseAdapter
{
	private Activity activity;

	public HeyZapAdapter (Activity lauchingActivity)
	{
	}

	@Override   
    public void show()
    {
		// This branch runs only while the adapter is uninitialized, the opposite of the check in
		// onResume and onPause.
		if (!initialized)
		{
		}
    }
	
	@Override
	public void onResume (Activity figma)
	{
		if (initialized)
		{
		}
	}

	@Override
	public void onPause (Activity figma)
	{
		if (initialized)
		{
		}
	}
}
