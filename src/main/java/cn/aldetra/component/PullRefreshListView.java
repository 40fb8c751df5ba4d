/*
 * A ListView that inflates one header row and one footer row in its constructor and keeps handles
 * to their inner views. Callers can then show or hide the header's loading area and change the
 * footer's text and visibility without touching the layouts. Both rows are added as not
 * selectable.
 */
package cn.aldetra.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带头部（pull_refresh_header，加载时显示）和尾部（loadmore，加载更多）的ListView；
 * 头部占第0行，所以使用者的数据下标是 position - 1
 */
public class PullRefreshListView extends ListView {

	private View headContentLayout;
	private View llLoadmore;
	private TextView tvLoadMore;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is false because addHeaderView does the attaching; passing this as parent
		// only supplies the layout params.
		View header = inflater.inflate(R.layout.pull_refresh_header, this, false);
		headContentLayout = header.findViewById(R.id.head_contentLayout);
		// Older ListView versions need headers added before setAdapter. Doing it in the
		// constructor puts it before any adapter is set.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.loadmore, this, false);
		llLoadmore = footer.findViewById(R.id.llLoadmore);
		tvLoadMore = (TextView) footer.findViewById(R.id.tvLoadMore);
		addFooterView(footer, null, false);
	}

	/**
	 * 显示或隐藏头部的加载提示
	 */
	public void setHeaderViewVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden inner layout takes no space instead of leaving
		// a blank gap.
		headContentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLoadMoreTxt(String txt) {
		tvLoadMore.setText(txt);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE. It applies to the
	 * footer's inner layout, not the footer row itself.
	 */
	public void setLoadMoreViewVisibility(int visibility) {
		llLoadmore.setVisibility(visibility);
	}
}
