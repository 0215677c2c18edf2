/* Stand-in for FlashView's FlashViewListener: told which banner page was clicked (the library can't be had here). */
package com.gc.flashview.listener;

public interface FlashViewListener {

	void onClick(int position);
}
