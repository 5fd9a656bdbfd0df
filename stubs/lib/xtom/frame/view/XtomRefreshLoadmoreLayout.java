// Replacement for the app framework's pull-to-refresh / load-more container, written from this app's calls.
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住一个可滚动的内容View（列表或ScrollView）：在顶端下拉后松开开始刷新，
 * 滚到底部（可加载更多时）开始加载更多；开始时通知OnStartListener，
 * 结束由refreshSuccess/refreshFailed、loadmoreSuccess/loadmoreFailed告知
 */
public class XtomRefreshLoadmoreLayout extends LinearLayout {
	private static final int IDLE = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	private OnStartListener onStartListener;
	private boolean refreshable = true;
	private boolean loadmoreable = true;
	private int state = IDLE;

	private TextView header;
	private TextView footer;
	private View content;

	private int touchSlop;
	private int refreshDistance;
	private float downY;
	private boolean pulling;

	private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			if (content != null && content.getHeight() > 0
					&& content.canScrollVertically(-1)
					&& !content.canScrollVertically(1))
				startLoadmore();
		}
	};

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		refreshDistance = (int) (60 * density);
		int pad = (int) (12 * density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setVisibility(GONE);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(pad, pad, pad, pad);
		footer.setText("正在加载...");
		footer.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0)
			attachContent(getChildAt(0));
	}

	/** 内容View占满头尾之间的空间 */
	private void attachContent(View child) {
		content = child;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
		content.setLayoutParams(lp);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(footer, getChildCount(), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnScrollChangedListener(scrollListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (refreshable && state == IDLE && dy > touchSlop && !contentCanScrollUp()) {
				pulling = true;
				return true;
			}
			if (dy < -touchSlop && !contentCanScrollDown())
				startLoadmore();
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			return refreshable;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				if (refreshable && state == IDLE && dy > touchSlop
						&& !contentCanScrollUp())
					pulling = true;
				else {
					if (dy < -touchSlop && !contentCanScrollDown())
						startLoadmore();
					return true;
				}
			}
			header.setVisibility(VISIBLE);
			header.setText(dy >= refreshDistance ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
			if (pulling && dy >= refreshDistance)
				startRefresh();
			else if (state != REFRESHING)
				header.setVisibility(GONE);
			pulling = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (state != REFRESHING)
				header.setVisibility(GONE);
			pulling = false;
			break;
		}
		return true;
	}

	private boolean contentCanScrollUp() {
		return content != null && content.canScrollVertically(-1);
	}

	private boolean contentCanScrollDown() {
		return content != null && content.canScrollVertically(1);
	}

	private void startRefresh() {
		if (state != IDLE)
			return;
		state = REFRESHING;
		header.setText("正在刷新...");
		header.setVisibility(VISIBLE);
		if (onStartListener != null)
			onStartListener.onStartRefresh(this);
	}

	private void startLoadmore() {
		if (!loadmoreable || state != IDLE || content == null)
			return;
		state = LOADING;
		footer.setVisibility(VISIBLE);
		if (onStartListener != null)
			onStartListener.onStartLoadmore(this);
	}

	public void refreshSuccess() {
		endRefresh();
	}

	public void refreshFailed() {
		endRefresh();
	}

	private void endRefresh() {
		if (state == REFRESHING)
			state = IDLE;
		header.setVisibility(GONE);
	}

	public void loadmoreSuccess() {
		endLoadmore();
	}

	public void loadmoreFailed() {
		endLoadmore();
	}

	private void endLoadmore() {
		if (state == LOADING)
			state = IDLE;
		footer.setVisibility(GONE);
	}

	/** 是否可以加载更多 */
	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	/** 是否可以下拉刷新 */
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public OnStartListener getOnStartListener() {
		return onStartListener;
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	/** 开始刷新、开始加载更多时调用 */
	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}
