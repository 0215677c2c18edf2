/* Stand-in for FlashView's banner view: flips through images loaded from URLs (the library can't be had here). */
package com.gc.flashview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.kymjs.kjframe.KJBitmap;

import java.util.List;

public class FlashView extends ViewFlipper {

	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* Replaces the pages with one image per URI and flips through them when there are several. */
	public void setImageUris(List<String> uris) {
		stopFlipping();
		removeAllViews();
		if (uris == null) {
			return;
		}
		for (String uri : uris) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			new KJBitmap().display(imageView, uri);
		}
		if (uris.size() > 1) {
			startFlipping();
		}
	}

	/* This stand-in draws no transition effects, so the effect chosen changes nothing. */
	public void setEffect(int effect) {
	}
}
