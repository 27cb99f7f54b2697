/*
 * Lays the pages side by side in one strip and moves through it with the view's own scroll offset,
 * page i sitting at i times the stride (width plus padding). Touch events change scrollX during a
 * drag and choose a target page on release. snapTo starts the Scroller, which computeScroll
 * advances frame by frame, while setPage records the current page, builds its missing neighbours
 * and reports the change. onLayout re-anchors the scroll to the current page whenever no drag or
 * animation is running.
 */
package com.zentezo.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * A horizontally paging gallery: one adapter view per page, each as large as the gallery, with
 * paddingWidth pixels between pages. It takes no touches itself; its activity hands them in
 * through onGalleryTouchEvent. A drag moves the pages with the finger; on release a fling goes to
 * the next or previous page, otherwise the page most in view is taken. Pages are made from the
 * adapter when they become the current page or its neighbour, and each change of page is sent to
 * a GHGalleryDetail context as a message to its m_handle whose what is the new page.
 */
public class GHGallery extends ViewGroup {
	private final int imageViewId;
	private Adapter adapter;
	/**
	 * One slot per adapter item; a slot stays null until that page or a neighbour becomes current,
	 * and a page once made is kept until setAdapter is called again.
	 */
	private View[] pages = new View[0];
	private int current = 0;
	private int paddingWidth = 0;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastX;
	private final int minFlingVelocity;

	/**
	 * imageViewId is the id of the picture's ImageView inside each page view; it is scaled to fit
	 * the page.
	 */
	public GHGallery(Context context, int imageViewId) {
		super(context);
		this.imageViewId = imageViewId;
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setPaddingWidth(int paddingWidth) {
		this.paddingWidth = paddingWidth;
		requestLayout();
	}

	/**
	 * Shows the adapter's views, starting at page start.
	 */
	public void setAdapter(Adapter adapter, int start) {
		removeAllViews();
		this.adapter = adapter;
		pages = new View[adapter.getCount()];
		if (pages.length == 0)
			return;
		// An out-of-range start is clamped, so -1 opens page 0 and 99 on five items opens page 4.
		setPage(Math.max(0, Math.min(start, pages.length - 1)));
	}

	public boolean onGalleryTouchEvent(MotionEvent event) {
		if (pages.length == 0)
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap stops it where it is, so the finger picks up the strip from
			// there.
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging left makes lastX larger than the new x, which raises scrollX and moves the
			// strip toward later pages.
			int x = getScrollX() + (int) (lastX - event.getX());
			lastX = event.getX();
			// Clamped between 0 and the last page's offset, so the strip never shows empty space
			// past either end.
			x = Math.max(0, Math.min(x, (pages.length - 1) * stride()));
			scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			int target;
			// A leftward fling (negative velocity beyond the minimum) takes the next page.
			// Otherwise, with width 320 and padding 10, the stride is 330, and a release at
			// scrollX 500 gives 500/330 = 1.52, rounded to page 2.
			if (velocityX < -minFlingVelocity)
				target = current + 1;
			else if (velocityX > minFlingVelocity)
				target = current - 1;
			else
				target = stride() > 0 ? Math.round(getScrollX() / (float) stride()) : current;
			snapTo(Math.max(0, Math.min(target, pages.length - 1)));
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapTo(current);
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	private int stride() {
		return getWidth() + paddingWidth;
	}

	private void snapTo(int page) {
		int dx = page * stride() - getScrollX();
		// Duration grows with distance and is capped: dx 160 takes 260 ms, a full stride of 330
		// takes 400 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) + 100, 400));
		invalidate();
		if (page != current)
			setPage(page);
	}

	/**
	 * Makes the page and its neighbours, then reports the page (after the views are made, since
	 * making a view may mark its own page).
	 */
	private void setPage(int page) {
		current = page;
		// Building the neighbours ahead means a drag finds the adjacent page already made.
		for (int i = page - 1; i <= page + 1; i++) {
			if (i >= 0 && i < pages.length && pages[i] == null) {
				pages[i] = adapter.getView(i, null, this);
				View image = pages[i].findViewById(imageViewId);
				if (image instanceof ImageView)
					((ImageView) image).setScaleType(ImageView.ScaleType.FIT_CENTER);
				addView(pages[i]);
			}
		}
		if (getContext() instanceof GHGalleryDetail)
			((GHGalleryDetail) getContext()).m_handle.sendEmptyMessage(page);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] != null) {
				int left = i * (width + paddingWidth);
				pages[i].layout(left, 0, left + width, height);
			}
		}
		// Skipped while dragging or animating, so a relayout does not yank the strip back
		// mid-motion.
		if (velocityTracker == null && scroller.isFinished())
			scrollTo(current * (width + paddingWidth), 0);
	}
}
