/*
 * Fills list rows from a list of record items: each row shows a formatted time, locale and conduct
 * text, an amount and a score built from format strings, and a status label coloured by a numeric
 * status code. getView inflates break_rules_list_row only when no recycled row is offered and
 * caches its six TextViews in a ViewHolder stored as the row's tag, so later calls only rebind
 * values. The adapter reads the caller's list directly, so changes to that list appear once the
 * adapter is notified.
 */
package cn.aldetra.xmjj.searchbreakrules.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.aldetra.utilpackage.TimeUtil;
import cn.aldetra.xmjj.searchbreakrules.R;
import cn.aldetra.xmjj.searchbreakrules.entity.BreakRulesRecordItem;

import java.util.ArrayList;

public class BreakRulesListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied; getCount, getItem and getView read it live, so every position
	 * passed in must stay below its current size.
	 */
	private ArrayList<BreakRulesRecordItem> mData;
	private LayoutInflater mInflater;

	public BreakRulesListAdapter(Context mContext,
			ArrayList<BreakRulesRecordItem> mData) {
		super();
		this.mContext = mContext;
		this.mData = mData;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever the list is reordered
		// or shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BreakRulesRecordItem item = mData.get(position);
		ViewHolder viewHolder = null;
		// convertView is null only when the ListView has no recycled row to reuse; then the row is
		// inflated and its views looked up once and kept as the tag, which the else branch reads
		// back.
		if (null == convertView) {

			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.break_rules_list_row,
					null);
			viewHolder.tvBreakRulesRowDateline = (TextView) convertView
					.findViewById(R.id.tvBreakRulesRowDateline);
			viewHolder.tvBreakRulesRowLocale = (TextView) convertView
					.findViewById(R.id.tvBreakRulesRowLocale);
			viewHolder.tvBreakRulesRowConduct = (TextView) convertView
					.findViewById(R.id.tvBreakRulesRowConduct);
			viewHolder.tvBreakRulesRowAmerce = (TextView) convertView
					.findViewById(R.id.tvBreakRulesRowAmerce);
			viewHolder.tvBreakRulesRowScore = (TextView) convertView
					.findViewById(R.id.tvBreakRulesRowScore);
			viewHolder.tvBreakRulesRowStatus = (TextView) convertView
					.findViewById(R.id.tvBreakRulesRowStatus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is rebound on each call, because a recycled row still shows the previous
		// item's values.
		viewHolder.tvBreakRulesRowDateline.setText(TimeUtil.getStrTime(item
				.getDateline()));
		viewHolder.tvBreakRulesRowLocale.setText(item.getLocale());
		viewHolder.tvBreakRulesRowConduct.setText(item.getConduct());

		// The string resource is a format pattern filled with the item's value as its single
		// argument, so the pattern must have one specifier that accepts that value.
		String format_amerce = mContext.getResources().getString(
				R.string.break_rules_list_amerce);
		String amerceStr = String.format(format_amerce, item.getAmerce());
		viewHolder.tvBreakRulesRowAmerce.setText(amerceStr);

		String format_score = mContext.getResources().getString(
				R.string.break_rules_list_score);
		String scoreStr = String.format(format_score, item.getScore());
		viewHolder.tvBreakRulesRowScore.setText(scoreStr);

		String status = item.getStatus();
		String statusStr = "";
		// Integer.valueOf throws NumberFormatException when the status is null or not a decimal
		// integer; codes 0 and 2 are shown in red and 1 in blue.
		switch (Integer.valueOf(status)) {
		case 0:
			statusStr = mContext.getResources().getString(
					R.string.break_rules_list_status_handle_no_pay_no);
			viewHolder.tvBreakRulesRowStatus.setTextColor(mContext
					.getResources().getColor(R.color.red));
			break;
		case 1:
			statusStr = mContext.getResources().getString(
					R.string.break_rules_list_status_handle_yes_pay_yes);
			viewHolder.tvBreakRulesRowStatus.setTextColor(mContext
					.getResources().getColor(R.color.blue));
			break;
		case 2:
			statusStr = mContext.getResources().getString(
					R.string.break_rules_list_status_handle_yes_pay_no);
			viewHolder.tvBreakRulesRowStatus.setTextColor(mContext
					.getResources().getColor(R.color.red));
			break;

		// Any other code leaves the label empty and does not call setTextColor, so the text keeps
		// whatever colour the recycled row last had.
		default:
			break;
		}

		viewHolder.tvBreakRulesRowStatus.setText(statusStr);

		return convertView;
	}

	/**
	 * Caches the row's six TextViews so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		TextView tvBreakRulesRowDateline;
		TextView tvBreakRulesRowLocale;
		TextView tvBreakRulesRowConduct;
		TextView tvBreakRulesRowAmerce;
		TextView tvBreakRulesRowScore;
		TextView tvBreakRulesRowStatus;
	}
}
