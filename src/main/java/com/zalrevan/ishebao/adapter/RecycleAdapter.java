/*
 * Shows notification messages in a RecyclerView and opens a detail screen when one is tapped.
 * setDate swaps in a new list and redraws every row, then onBindViewHolder fills each row's time,
 * title, date, subtitle and description and shows an unread marker when isread is 0. The msgstyle
 * field picks the detail activity: "0" opens MessageItemInfoContentActivity and "1" opens
 * MessageItemContentActivity, each receiving the whole item under the extra key "info".
 */
package com.zalrevan.ishebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.MessageItemContentActivity;
import com.zalrevan.ishebao.activity.MessageItemInfoContentActivity;
import com.zalrevan.ishebao.modal.ListItemReturnBody;

import java.util.ArrayList;

public class RecycleAdapter extends RecyclerView.Adapter {
	private Context context;
	String ip;
	/**
	 * Starts empty so getItemCount returns 0 before setDate is first called.
	 */
	private ArrayList<ListItemReturnBody> list = new ArrayList<>();
	private ArrayList<String> positions = new ArrayList<>();
	private OnItemListener mListener;
	public RecycleAdapter(Context context){
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, then notifyDataSetChanged rebinds
	 * all visible rows.
	 */
	public void setDate(ArrayList<ListItemReturnBody> list){
		this.list = list;
		notifyDataSetChanged();
	}
	public void setSelectItem(int position,boolean isSave){
		notifyDataSetChanged();
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dingdian, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		((ViewHolder) holder).tv_time.setText(list.get(position).getToptime());

		// Only "1" and "0" set a title. Any other value clears the title that the recycled view
		// last showed.
		if (list.get(position).getBigtitle().equals("1")){
			((ViewHolder) holder).tv_item_title.setText("挂号成功");
		}else if (list.get(position).getBigtitle().equals("0")){
			((ViewHolder) holder).tv_item_title.setText("i社保通知");
		}else {
			((ViewHolder) holder).tv_item_title.setText("");
		}

		((ViewHolder) holder).tv_item_time.setText(list.get(position).getCreateday());
		((ViewHolder) holder).tv_item_ctitle.setText(list.get(position).getSmalltitle());
		((ViewHolder) holder).tv_item_ccontent.setText(list.get(position).getDescr());
		// Both branches set visibility, so a recycled row never keeps the marker from the message
		// it showed before.
		if (list.get(position).getIsread() == 0 ){
			((ViewHolder) holder).tv_tip.setVisibility(View.VISIBLE);
		}else {
			((ViewHolder) holder).tv_tip.setVisibility(View.GONE);
		}
		// Any msgstyle other than "0" or "1" clears the listener from the view's previous binding.
		if (list.get(position).getMsgstyle().equals("0")){

			((ViewHolder) holder).relay_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MessageItemInfoContentActivity.class);
					Bundle bundle = new Bundle();
					// ListItemReturnBody is Serializable through BaseModel. The position used is the one fixed at bind time.
					bundle.putSerializable("info",list.get(position));
					// putExtras copies the bundle's entries into the intent, so the message
					// travels under the key "info".
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}else if (list.get(position).getMsgstyle().equals("1")){
			((ViewHolder) holder).relay_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same flow as the msgstyle "0" branch, only the target activity differs.
					Intent intent = new Intent(context, MessageItemContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info",list.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}else {
			((ViewHolder) holder).relay_main.setOnClickListener(null);
		}
	}

	@Override
	public int getItemCount() {
		// The list is dereferenced directly, so setDate must not be given null.
		return list.size();
	}
	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public RecycleAdapter setOnItemListener(OnItemListener listener){
		this.mListener = listener;
		return this;
	}
	/**
	 * Holds each row's views, found once at inflation; onBindViewHolder casts the generic holder
	 * back to this type because the adapter is declared without a type argument.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_time;
		private TextView tv_item_title;
		private TextView tv_item_time;
		private TextView tv_item_ctitle;
		private TextView tv_item_ccontent;
		private TextView btn_see_content;
		private RelativeLayout relay_main;
		private TextView tv_tip;
		private ViewHolder(View itemView) {
			super(itemView);
			relay_main = (RelativeLayout) itemView.findViewById(R.id.relay_main);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_item_title = (TextView) itemView.findViewById(R.id.tv_item_title);
			tv_item_time = (TextView) itemView.findViewById(R.id.tv_item_time);
			tv_item_ctitle = (TextView) itemView.findViewById(R.id.tv_item_ctitle);
			tv_item_ccontent = (TextView) itemView.findViewById(R.id.tv_item_ccontent);
			btn_see_content = (TextView) itemView.findViewById(R.id.btn_see_content);
			tv_tip = (TextView) itemView.findViewById(R.id.tv_tip);
		}
	}
	public interface OnItemListener{
		void onItem(int before,int position);
	}
}
