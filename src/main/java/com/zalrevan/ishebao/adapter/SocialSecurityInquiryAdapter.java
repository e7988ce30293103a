/*
 * Shows a grid of menu icons loaded from URLs and reports taps on them. onBindViewHolder asks
 * Picasso to load each item's path into its icon. Each holder registers itself as its card's click
 * listener when created, and on a tap passes the item and its current adapter position to the
 * listener given to setItemClickListener.
 */
package com.zalrevan.ishebao.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.Down_Org_QueryBody;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SocialSecurityInquiryAdapter extends RecyclerView.Adapter<SocialSecurityInquiryAdapter.MyHolder> {
	private List<Down_Org_QueryBody.Index_menu> list;
	private Context context;

	public SocialSecurityInquiryAdapter(Context context, List<Down_Org_QueryBody.Index_menu> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_gride, parent, false));
	}

	@Override
	public void onBindViewHolder(MyHolder holder, final int position) {
		// fit() waits until the ImageView is measured and scales the image to its bounds;
		// faile_image is shown both while loading and on failure.
		Picasso.with(context)
				.load(list.get(position).getPath())
				//加载Loading图片
				.placeholder(R.drawable.faile_image)
				.fit()
				//加载失败显示的图片
				.error(R.drawable.faile_image)
				.into(holder.image);
	}

	@Override
	public int getItemCount() {
		return list.size() > 0 ? list.size() : 0;
	}

	class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView image;
		CardView cd;

		public MyHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.tubiao_image);
			cd = (CardView) view.findViewById(R.id.cd);
			// Registered once per holder rather than on each bind; onClick looks up the item only
			// when tapped.
			cd.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			Down_Org_QueryBody.Index_menu index_menu = list.get(getAdapterPosition());
			// itemClickListener must be set before any card is tapped, since it is called here
			// without a null check.
			itemClickListener.onItemClick(index_menu, getAdapterPosition());
		}
	}
	private MainItemClickListener itemClickListener;

	public interface MainItemClickListener {
		public void onItemClick(Down_Org_QueryBody.Index_menu values, int position);
	}

	public void setItemClickListener(MainItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
