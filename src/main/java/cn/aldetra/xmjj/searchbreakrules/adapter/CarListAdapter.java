/*
 * Shows one row per car with its plate, amount, count and score, plus a delete button whose
 * visibility follows a delete-mode flag shared by all rows. Tapping delete opens a confirmation
 * dialog; confirming asks the CarListManager to delete by licence plate and, if it reports rows
 * removed, drops the item from the list and refreshes the view. The list is the caller's own, so a
 * removal here also changes it for the caller.
 */
package cn.aldetra.xmjj.searchbreakrules.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.aldetra.xmjj.searchbreakrules.R;
import cn.aldetra.xmjj.searchbreakrules.controller.CarListManager;
import cn.aldetra.xmjj.searchbreakrules.entity.CarItem;

import java.util.ArrayList;

public class CarListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<CarItem> mData;
	private CarListManager mCarListManager;

	public CarListAdapter(Activity activity, ArrayList<CarItem> mData,
			CarListManager mCarListManager) {
		this.activity = activity;
		this.mData = mData;
		this.mInflater = LayoutInflater.from(activity);

		this.mCarListManager = mCarListManager;
	}

	/**
	 * Read in getView; changeDeleteState only stores it, so the caller must call
	 * notifyDataSetChanged before visible rows show or hide their buttons.
	 */
	private boolean isDeleteState = false;

	public void changeDeleteState(boolean isDeleteState) {
		this.isDeleteState = isDeleteState;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final CarItem item = mData.get(position);

		ViewHolder viewHolder = null;
		if (null == convertView) {

			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.car_list_row, null);
			viewHolder.tvAmerce = (TextView) convertView
					.findViewById(R.id.tvAmerce);
			viewHolder.tvLicensePlate = (TextView) convertView.findViewById(R.id.tvCarLincese);
			viewHolder.tvBreakRulesAmount = (TextView) convertView
					.findViewById(R.id.tvAmount);
			viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			viewHolder.btnCarListDel = (Button) convertView
					.findViewById(R.id.btnCarListDel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set on every bind because a recycled row may still carry the other state.
		if (isDeleteState) {
			viewHolder.btnCarListDel.setVisibility(Button.VISIBLE);
		} else {
			viewHolder.btnCarListDel.setVisibility(Button.GONE);
		}

		// A new listener is attached on each bind, replacing the one from the row's earlier use;
		// it captures the current position, which is resolved against mData only when the dialog
		// opens.
		viewHolder.btnCarListDel.setOnClickListener(new MyOnClickListener(
				position));
		
		
		
		viewHolder.tvLicensePlate.setText(item.getLicense_plate());
		viewHolder.tvAmerce.setText(item.getAmerce());
		viewHolder.tvBreakRulesAmount.setText(item.getBreak_rules_amount());
		viewHolder.tvScore.setText(item.getScore());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvLicensePlate;// 车牌
		TextView tvAmerce;// 罚款数额
		TextView tvScore;// 扣分
		TextView tvBreakRulesAmount;// 未处理违章数目
		TextView tvRegion;// 地域
		Button btnCarListDel;// 删除
	}

	/**
	 * Holds a row's position rather than its item, so the car is looked up at click time.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		public void onClick(View v) {
			createDialog();
		}

		/**
		 * The row leaves mData only when the manager reports more than zero rows deleted; the
		 * car is the one the dialog was opened for, so a second dialog for it deletes nothing.
		 */
		private void deleteCar(CarItem car) {
			long result = mCarListManager.deleteCar(car
					.getLicense_plate());
			if (result > 0) {
				mData.remove(car);
				notifyDataSetChanged();
			}
		}

		private void createDialog() {
			// When the activity is embedded in a parent activity, the dialog is built on that
			// parent, and the field is overwritten so later dialogs also use it.
			Activity activity = CarListAdapter.this.activity.getParent();
			if (activity != null) {
				CarListAdapter.this.activity = activity;
			}
			// The car is fixed when the dialog opens, so confirming deletes that car even if the
			// list changes while the dialog is shown.
			final CarItem car = mData.get(index);
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					CarListAdapter.this.activity);
			dialog.setMessage(CarListAdapter.this.activity.getResources()
					.getString(R.string.affirm_delete));

			dialog.setPositiveButton(CarListAdapter.this.activity
					.getResources().getString(R.string.affirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							deleteCar(car);

						}
					});
			// A null listener makes the cancel button just dismiss the dialog.
			dialog.setNegativeButton(CarListAdapter.this.activity
					.getResources().getString(R.string.cancel), null);
			dialog.create().show();
		}

	}

}
