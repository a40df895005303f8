// Stand-in for the ad service's banner (com.adsdk.sdk.banner.AdView, not served): a plain View that layouts can inflate; it shows no ads.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
