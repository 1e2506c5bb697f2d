/*
 * Pull-to-refresh list whose header is hidden by a negative top padding equal to its height.
 * dispatchTouchEvent tracks a gesture that starts at, or reaches, the first row. pull turns the
 * finger's distance into header padding and a PULL or RELEASE state, and changeState sets the
 * arrow, progress bar and tip for each state. While REFRESHING, touches are not tracked until the
 * owner calls onRefreshComplete.
 */
package com.dalsatec.android.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsatec.android.R;

/**
 * A ListView with a header row (list position 0) that follows a pull down from the top. Released
 * past the header's height, it shows the refreshing state and calls OnRefreshListener.onRefresh().
 */
public class PullToRefreshListView extends ListView {

	// 状态
	private static final int DONE = 0;
	/**
	 * PULL shows the header partly; RELEASE shows it fully, so letting go refreshes; REFRESHING
	 * lasts until onRefreshComplete.
	 */
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// the header moves half the finger's distance
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Both the hidden padding and the point where RELEASE begins depend on this height.
	 */
	private int headHeight;

	private int state = DONE;
	/**
	 * True while the current gesture is tracked as a pull, which starts only with the first row
	 * visible.
	 */
	private boolean recording = false;
	/**
	 * Y where tracking began; the pull distance is measured from here.
	 */
	private float startY;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.model_pull_to_refresh_header, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured unconstrained because the header is not laid out yet and its height is needed
		// at once.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// not selectable: a click on the header is no row
		addHeaderView(headView, null, false);
		changeState(DONE);
	}

	/**
	 * Watches every event, also those a row takes, and passes it on to the list.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull counts only if the list is at its top when the finger goes down.
				recording = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A list scrolled back to its top mid-gesture starts tracking here, with startY
				// reset so the header begins hidden.
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				pull(ev.getY());
				break;
			case MotionEvent.ACTION_UP:
				// The release position updates the state first, so a release past the header
				// height refreshes.
				pull(ev.getY());
				if (state == RELEASE) {
					changeState(REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (state == PULL) {
					changeState(DONE);
				}
				recording = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled pull closes the header without refreshing.
				if (state == PULL || state == RELEASE) {
					changeState(DONE);
				}
				recording = false;
				break;
			}
		}
		// Events always reach the list, so rows still scroll and take clicks during a pull.
		return super.dispatchTouchEvent(ev);
	}

	// the header's top padding follows the drag
	private void pull(float y) {
		if (!recording) {
			return;
		}
		// Example with headHeight 60: a 150 px pull gives 75 - 60 = 15, which is RELEASE; a 60 px
		// pull gives 30 - 60 = -30, which is PULL.
		int top = (int) (y - startY) / RATIO - headHeight;
		// A pull back to or above its start hides the header and ends in DONE.
		if (top <= -headHeight) {
			if (state != DONE) {
				changeState(DONE);
			}
			return;
		}
		headView.setPadding(0, top, 0, 0);
		int newState = top >= 0 ? RELEASE : PULL;
		if (newState != state) {
			changeState(newState);
		}
	}

	/**
	 * Only DONE and REFRESHING set the padding; in PULL and RELEASE, pull keeps it.
	 */
	private void changeState(int newState) {
		state = newState;
		switch (state) {
		case PULL:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			headView.setPadding(0, -headHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_tap_label);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Closes the header and notes the time of this update.
	 */
	public void onRefreshComplete() {
		// Call after the onRefresh work ends; until then the list stays in REFRESHING and ignores
		// pulls.
		changeState(DONE);
		lastUpdatedTextView.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
