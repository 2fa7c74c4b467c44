package com.zentanex.dd.transforms;

import android.view.View;

/**
 * Accordion page change: the page leaving folds up against the edge it leaves by, and the page
 * coming in unfolds from the opposite edge. position is the page's place relative to the
 * current one: 0 in view, -1 one page to the left, 1 one page to the right.
 * The support library in use (r7) has no ViewPager.PageTransformer, so the pager calls
 * transformPage itself (see MarqueeImage).
 */
public class AccordionTransformer {

	public void transformPage(View page, float position) {
		if (position <= -1 || position >= 1) {
			// 看不见的页恢复原样
			page.setScaleX(1f);
			return;
		}
		page.setPivotX(position < 0 ? 0 : page.getWidth());
		page.setScaleX(position < 0 ? 1f + position : 1f - position);
	}
}
