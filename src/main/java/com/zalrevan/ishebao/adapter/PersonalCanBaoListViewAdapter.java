/*
 * Displays a resident's social-insurance payment records in a RecyclerView, one card per
 * Residentpaymentrecords entry. onCreateViewHolder inflates the card and MyViewHolder finds its
 * twelve TextViews once, then onBindViewHolder copies that position's record fields into them. The
 * coverage code is the only field transformed, going through getXzzx to become a readable label.
 */
package com.zalrevan.ishebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.Down_Pay_inforBody;

import java.util.List;

public class PersonalCanBaoListViewAdapter extends RecyclerView.Adapter<PersonalCanBaoListViewAdapter.MyViewHolder> {
	/**
	 * The caller's list is read directly by getItemCount and onBindViewHolder, so later changes
	 * show only after the adapter is notified.
	 */
	private List<Down_Pay_inforBody.Residentpaymentrecords> list;
	private Context context;

	public PersonalCanBaoListViewAdapter(List<Down_Pay_inforBody.Residentpaymentrecords> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_listview_canbaoxinxi, parent, false));
	}

	/**
	 * Returns the default type, so every row uses the single card layout from onCreateViewHolder.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		holder.tv_cwhbh.setText(list.get(position).getCjwbh());
		holder.tv_sscwh.setText(list.get(position).getCjwmc());
		holder.tv_hkxz.setText(list.get(position).getHkxz());
		holder.tv_cbny.setText(list.get(position).getJfqzny());
		holder.tv_rylb.setText(list.get(position).getRylb());
		holder.tv_jffs.setText(list.get(position).getJffs());
		// Both coverage views get the same label, derived from the one xzzx field.
		holder.tv_cbxz_zy.setText(getXzzx(list.get(position).getXzzx()));
		holder.tv_cbxz_mz.setText(getXzzx(list.get(position).getXzzx()));
		holder.tv_jfje_grjf.setText(list.get(position).getGrjf());
		holder.tv_jfje_mzbk.setText(list.get(position).getMzhb());
		holder.tv_jfje_zfbt.setText(list.get(position).getQtzfbt());
		holder.tv_dzbz.setText(list.get(position).getDzbz());
	}

	@Override
	public int getItemCount() {
		return list.size() > 0?list.size():0;
	}
	 /**
	  * Caches view lookups so findViewById runs once per inflated card rather than on every bind.
	  */
	 class MyViewHolder extends RecyclerView.ViewHolder{
		TextView tv_cwhbh, tv_sscwh, tv_hkxz, tv_cbny, tv_rylb, tv_jffs, tv_cbxz_zy,
		tv_cbxz_mz, tv_jfje_grjf, tv_jfje_mzbk, tv_jfje_zfbt, tv_dzbz;
		public MyViewHolder(View view) {
			super(view);
			tv_cwhbh = (TextView) view.findViewById(R.id.tv_cwhbh);
			tv_sscwh = (TextView) view.findViewById(R.id.tv_sscwh);
			tv_hkxz = (TextView) view.findViewById(R.id.tv_hkxz);
			tv_cbny = (TextView) view.findViewById(R.id.tv_cbny);
			tv_rylb = (TextView) view.findViewById(R.id.tv_rylb);
			tv_jffs = (TextView) view.findViewById(R.id.tv_jffs);
			tv_cbxz_zy = (TextView) view.findViewById(R.id.tv_cbxz_zy);
			tv_cbxz_mz = (TextView) view.findViewById(R.id.tv_cbxz_mz);
			tv_jfje_grjf = (TextView) view.findViewById(R.id.tv_jfje_grjf);
			tv_jfje_mzbk = (TextView) view.findViewById(R.id.tv_jfje_mzbk);
			tv_jfje_zfbt = (TextView) view.findViewById(R.id.tv_jfje_zfbt);
			tv_dzbz = (TextView) view.findViewById(R.id.tv_dzbz);			
		}
	}
	/**
	 * Maps a two-character coverage code to a display label, e.g. "31" gives the employee medical
	 * insurance label and "72" the resident outpatient label, with any unlisted code falling to
	 * the default. The argument must not be null, because a switch on a null String throws
	 * NullPointerException.
	 */
	public String getXzzx(String xzzx) {
		String xzzxS;
		switch (xzzx) {
		case "00":
			xzzxS = "所有险种";
			break;
		case "11":
			xzzxS = "职工养老保险";
			break;
		case "21":
			xzzxS = "失业保险";
			break;
		case "31":
			xzzxS = "职工医疗保险";
			break;
		case "41":
			xzzxS = "工伤保险";
			break;
		case "51":
			xzzxS = "生育保险";
			break;
		case "65":
			xzzxS = "新型农村养老保险";
			break;
		case "71":
			xzzxS = "城乡居民医疗住院";
			break;
		case "72":
			xzzxS = "城乡居民医疗门诊";
			break;
		default:
			xzzxS = "无";
			break;
		}
		return xzzxS;
	}
}
