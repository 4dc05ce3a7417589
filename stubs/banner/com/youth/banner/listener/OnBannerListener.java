/* Stand-in for the youth banner library (not served): a tap on a page, with its position. */
package com.youth.banner.listener;

public interface OnBannerListener {
	void OnBannerClick(int position);
}
