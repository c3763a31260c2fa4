/*
 * Supplies the device's Settings.Secure ANDROID_ID to ValueTracker under the key "android_id".
 */
package com.seldalor.activity;

import android.content.Context;
import android.provider.Settings;

/**
 * Tracks the android_id
 *
 */
public class AndroidIdTracker extends ValueTracker 
{

	private Context context;
	public AndroidIdTracker(Context context) 
	{
		super("android_id");
		this.context = context;
	}

	@Override
	public String fetchValue() 
	{
		String androidId = null;
		// Any exception while reading yields null, which normalizeValue keeps as null.
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			// NOOP
		}

		return androidId;
	}

}
