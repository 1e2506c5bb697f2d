/*
 * Lays its children out in a row, each the size of this view, and moves between them by scrolling
 * its own content. During a drag, both touch handlers scroll directly from the state that
 * startDrag records on each down. On release, snapTo picks the page and starts the Scroller, and
 * computeScroll then steps the scroll each frame until the Scroller is done.
 */
package com.dalsatec.android.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide as this view. A swipe moves one page left or right.
 */
public class PageControl extends ViewGroup {

	/**
	 * Runs the snap animation, whose final X is always a page boundary.
	 */
	private Scroller scroller;
	private int touchSlop;
	/**
	 * Page shown or being snapped to; after snapTo it lies within 0..childCount-1.
	 */
	private int curPage = 0;
	private float downX, downY;
	/**
	 * Scroll offset at the down, so a move scrolls relative to where the drag began.
	 */
	private int downScrollX;
	/**
	 * Set once a move passes touch slop and is more horizontal than vertical; from then on,
	 * intercept returns true and the rest of the gesture reaches onTouchEvent.
	 */
	private boolean dragging = false;

	public PageControl(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans x = i * width, so page i shows when scrollX is i * width.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// 尺寸变化后停在当前页
		if (changed) {
			scroller.abortAnimation();
			scrollTo(curPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// a horizontal drag is taken from the child
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// the pages follow the finger, between the first and the last page
			int x = downScrollX - (int) (ev.getX() - downX);
			// Example: on page 1 with width 600, downScrollX is 600; a finger moved 100 left gives
			// 700, clamped to 0..(count-1)*600.
			scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// With width 600 the threshold is 100. A release 150 left of the down goes to the next
			// page; one 50 left returns to the same page.
			int threshold = getWidth() / 6;
			if (dx < -threshold) {
				snapTo(curPage + 1);
			} else if (dx > threshold) {
				snapTo(curPage - 1);
			} else {
				snapTo(curPage);
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapTo(curPage);
			dragging = false;
			break;
		}
		return true;
	}

	private void startDrag(MotionEvent ev) {
		// a running page move ends at its page first
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			scrollTo(scroller.getFinalX(), 0);
		}
		downX = ev.getX();
		downY = ev.getY();
		downScrollX = getScrollX();
		dragging = false;
	}

	private void snapTo(int page) {
		// Clamping keeps a swipe past the first or last page on that page.
		curPage = Math.max(0, Math.min(page, getChildCount() - 1));
		// Animates from the current scroll, which may be mid-drag, to the chosen page's boundary.
		scroller.startScroll(getScrollX(), 0, curPage * getWidth() - getScrollX(), 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Requests another frame so the next computeScroll continues the animation.
			postInvalidate();
		}
	}
}
