/*
 * Adds pull-to-refresh and a load-more footer to a ListView. init inflates both rows: the header
 * is measured once and hidden by a negative top padding equal to its height. onTouchEvent uncovers
 * it by half the finger's travel, moving headState through pull, release, refreshing and done.
 * Releasing past the full height calls HeaderViewListener.onRefresh, and the caller must then call
 * onRefreshComplete to hide the header again. The footer reaches FootViewListener.onClick through
 * onFootClick, either from a tap or, when auto-load is on, from the scroll stopping on the last
 * row; the caller then sets the footer back with changeFootViewByState.
 */
package com.lanvalix.community.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvalix.community.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、底部加载更多的ListView。
 * 构造时即加入一个下拉刷新的头部行(位置0)和一个底部行, 所以setAdapter之后的适配器总是HeaderViewListAdapter。
 * 底部状态: 0 点击加载更多, 2 正在加载, 3 已全部加载。
 */
public class LoadableListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新监听 */
	public interface HeaderViewListener {
		void onRefresh();
	}

	/** 底部加载更多监听 */
	public interface FootViewListener {
		void onClick();
	}

	/** 底部: 点击加载更多 */
	public static final int FOOT_NORMAL = 0;
	/** 底部: 正在加载 */
	public static final int FOOT_LOADING = 2;
	/** 底部: 已全部加载 */
	public static final int FOOT_ALL_LOADED = 3;

	/**
	 * Header states. changeHeadViewByState maps each one to a tip text and a progress visibility;
	 * only REFRESHING and DONE also move the padding, while the pull states leave the padding to
	 * onTouchEvent.
	 */
	private static final int HEAD_PULL_TO_REFRESH = 0;
	private static final int HEAD_RELEASE_TO_REFRESH = 1;
	private static final int HEAD_REFRESHING = 2;
	private static final int HEAD_DONE = 3;

	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	private View headView;
	private TextView tvHeadTip;
	private TextView tvHeadTime;
	private ProgressBar headProgress;
	private int headHeight;
	private int headState = HEAD_DONE;

	private View footView;
	private View footBody;
	private TextView tvFootTip;
	private ProgressBar footProgress;
	private int footState = FOOT_NORMAL;

	private HeaderViewListener headerViewListener;
	private FootViewListener footViewListener;

	private boolean noRefresh = false;
	private boolean isAutoLoadMore = false;

	/**
	 * Set once a drag has a start point, which is taken only while the first visible row is the
	 * header; cleared when the finger lifts or the touch is cancelled.
	 */
	private boolean isRecored = false;
	private float startY;

	public LoadableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// Measuring with UNSPECIFIED gives the header's natural height before any layout, and a
		// top padding of minus that height keeps the header fully hidden until it is pulled.
		headView = inflater.inflate(R.layout.loadable_list_header, this, false);
		tvHeadTip = (TextView) headView.findViewById(R.id.widget_head_tip);
		tvHeadTime = (TextView) headView.findViewById(R.id.widget_head_time);
		headProgress = (ProgressBar) headView.findViewById(R.id.widget_head_progress);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Not selectable, so taps on the header are not treated as item clicks.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.loadable_list_footer, this, false);
		footBody = footView.findViewById(R.id.widget_foot_body);
		tvFootTip = (TextView) footView.findViewById(R.id.widget_foot_tip);
		footProgress = (ProgressBar) footView.findViewById(R.id.widget_foot_progress);
		footBody.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFootClick();
			}
		});
		addFooterView(footView, null, false);

		// The list is its own scroll listener, so a later setOnScrollListener call from outside
		// would replace it and stop auto-load.
		setOnScrollListener(this);
	}

	public void setHeaderViewListener(HeaderViewListener listener) {
		this.headerViewListener = listener;
	}

	public void setFootViewListener(FootViewListener listener) {
		this.footViewListener = listener;
	}

	/** true: 关闭下拉刷新 */
	public void setNoRefresh(boolean noRefresh) {
		this.noRefresh = noRefresh;
	}

	/** true: 滚动到底部时自动加载下一页 */
	public void setIsAutoLoaMore(boolean isAutoLoadMore) {
		this.isAutoLoadMore = isAutoLoadMore;
	}

	/** 隐藏底部 */
	public void setFootViewHind() {
		// Hiding the body also blocks loading, because onFootClick requires the body to be
		// visible.
		footBody.setVisibility(View.GONE);
	}

	/** 由程序发起刷新: 显示头部的刷新状态并回调onRefresh */
	public void refreshFromApp() {
		// Skips the pull gesture: the header is shown at full height, the list scrolls to the top
		// and the listener fires; onRefreshComplete must follow.
		headState = HEAD_REFRESHING;
		changeHeadViewByState();
		setSelection(0);
		if (headerViewListener != null) {
			headerViewListener.onRefresh();
		}
	}

	/** 刷新结束, 收起头部 */
	public void onRefreshComplete() {
		headState = HEAD_DONE;
		tvHeadTime.setText("最近更新：" + new SimpleDateFormat("HH:mm").format(new Date()));
		changeHeadViewByState();
	}

	/**
	 * 改变底部状态
	 * @param state 0 点击加载更多, 2 正在加载, 3 已全部加载
	 */
	public void changeFootViewByState(int state) {
		footState = state;
		switch (state) {
		case FOOT_LOADING:
			footProgress.setVisibility(View.VISIBLE);
			tvFootTip.setText("正在加载...");
			break;
		case FOOT_ALL_LOADED:
			footProgress.setVisibility(View.GONE);
			tvFootTip.setText("已全部加载");
			break;
		default:
			footProgress.setVisibility(View.GONE);
			tvFootTip.setText("加载更多");
			break;
		}
	}

	/** 只有在"加载更多"状态下才开始加载, 加载期间底部显示正在加载 */
	private void onFootClick() {
		// Turns away taps while loading, after everything is loaded, with no listener, or with the
		// body hidden, so one page is never requested twice.
		if (footState != FOOT_NORMAL || footViewListener == null || footBody.getVisibility() != View.VISIBLE) {
			return;
		}
		// The state changes before the callback, so a second tap or an idle scroll during the
		// request is ignored; the caller must later set FOOT_NORMAL or FOOT_ALL_LOADED.
		changeFootViewByState(FOOT_LOADING);
		footViewListener.onClick();
	}

	private void changeHeadViewByState() {
		switch (headState) {
		case HEAD_RELEASE_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			tvHeadTip.setText("松开刷新");
			break;
		case HEAD_PULL_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			tvHeadTip.setText("下拉刷新");
			break;
		case HEAD_REFRESHING:
			// Zero padding shows the header at full height while refreshing.
			headView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			tvHeadTip.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			tvHeadTip.setText("下拉刷新");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While refreshing, or with refresh turned off, gestures go straight to the ListView
		// without moving the header, so touches during a refresh cannot start another.
		if (!noRefresh && headState != HEAD_REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower in the list can still pull the header once the list
				// reaches the top; the start point is taken at that moment.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = event.getY();
				}
				if (isRecored) {
					// Half the finger's travel, truncated. A drag of 130.7 px gives 65; with a 60
					// px header that is past the threshold, so the state becomes
					// release-to-refresh and the top padding is 5.
					int offset = (int) (event.getY() - startY) / RATIO;
					if (offset > 0 && getFirstVisiblePosition() == 0) {
						headState = offset >= headHeight ? HEAD_RELEASE_TO_REFRESH : HEAD_PULL_TO_REFRESH;
						headView.setPadding(0, offset - headHeight, 0, 0);
						changeHeadViewByState();
					} else if (headState != HEAD_DONE) {
						headState = HEAD_DONE;
						changeHeadViewByState();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a release past the threshold refreshes; a shorter pull just collapses the
				// header.
				if (headState == HEAD_RELEASE_TO_REFRESH) {
					headState = HEAD_REFRESHING;
					changeHeadViewByState();
					if (headerViewListener != null) {
						headerViewListener.onRefresh();
					}
				} else if (headState == HEAD_PULL_TO_REFRESH) {
					headState = HEAD_DONE;
					changeHeadViewByState();
				}
				isRecored = false;
				break;
			}
		}
		// Always passes the event on, so scrolling and item clicks still work during a pull.
		return super.onTouchEvent(event);
	}

	/**
	 * getCount includes the header and footer rows, so the last position is the footer. Loading
	 * starts when scrolling stops with the footer on screen, under the same checks as a tap.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且底部行已露出时自动加载下一页
		if (isAutoLoadMore && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			onFootClick();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
