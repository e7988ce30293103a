/*
 * Lists entries in a ListView, each row showing a name, a detail line and a toggle button. getView
 * reuses convertView with its tagged ViewHolder when one is supplied, and fills the texts from the
 * row's map under "name" and "xinxi". The button flips a per-position 0/1 flag in biaozhi,
 * swapping the button drawable and showing a toast. The flags live only in this adapter instance,
 * so they start over when it is recreated.
 */
package com.zalrevan.ishebao.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ishebao.R;

import java.util.List;
import java.util.Map;

public class ShouCangListViewAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;
	/**
	 * SparseIntArray.get returns 0 for a missing key, so every row starts in the off state without
	 * any setup.
	 */
	private SparseIntArray biaozhi = new SparseIntArray();

	public ShouCangListViewAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row gets its holder back
		// from the tag set here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shoucang_listview, parent, false);
			holder.tv_shoucang_name = ((TextView) convertView.findViewById(R.id.tv_shoucang_name));
			holder.tv_shoucang_xiangxi = ((TextView) convertView.findViewById(R.id.tv_shoucang_xiangxi));
			holder.iv_shoucang = ((ImageButton) convertView.findViewById(R.id.iv_shoucang));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_shoucang_name.setText(list.get(position).get("name"));
		holder.tv_shoucang_xiangxi.setText(list.get(position).get("xinxi"));
		// The listener is replaced on each bind, so a reused row never keeps its previous
		// listener. biaozhi holds each row's own 0/1 state, keyed by position.
		holder.iv_shoucang.setBackgroundResource(biaozhi.get(position) == 1 ? R.drawable.yishoucang : R.drawable.weishoucang);
		holder.iv_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read at click time rather than bind time, so repeated taps alternate
				// between 1 and 0, e.g. 0 to 1 on the first tap and back to 0 on the second.
				if (biaozhi.get(position) == 0){
					biaozhi.put(position, 1);
					holder.iv_shoucang.setBackgroundResource(R.drawable.yishoucang);
					Toast.makeText(context,"收藏成功",Toast.LENGTH_SHORT).show();
				}else if (biaozhi.get(position) == 1){
					biaozhi.put(position, 0);
					holder.iv_shoucang.setBackgroundResource(R.drawable.weishoucang);
					Toast.makeText(context,"取消收藏",Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	 class ViewHolder {
		private TextView tv_shoucang_name, tv_shoucang_xiangxi;
		private ImageButton iv_shoucang;
	}
}
