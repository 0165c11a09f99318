package com.zalnovex.slidesapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class MyCopyRights extends Activity {

	private ImageView copyrightImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.copyrights);
		
		// The view must exist in this layout, or the next call throws.
		copyrightImage = ((ImageView) findViewById(R.id.imageViewCopyrights));

		copyrightImage.setImageResource(R.drawable.copyrights);
	}

}
