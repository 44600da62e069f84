/*
 * Fills a three-column grid of goods options, each cell showing an element's name and its pay
 * price through a format string. Each cell is sized from the screen width so that three cells and
 * the side margins fit one row, with width to height kept at 1.7. The single field mChooseIndex
 * picks the cell drawn with the selected background and colors, and every other cell gets the
 * plain style. setChoose only stores the index, so a change shows once getView runs again for the
 * cells.
 */
package com.lf.exchange.tool;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lf.exchange.bean.GoodsSelectorElementBean;
import com.lf.view.tools.UnitConvert;

import java.util.List;

import lf.com.exchangemodule.R;

/**
 * 选项的选择器类
 * 选项的大小由机型本身决定，保持与宽度相关联的比例
 * 
 */

public class ChargeAdapter extends ArrayAdapter<GoodsSelectorElementBean> {

	/** 当前被选中的选项的索引 */
	private int mChooseIndex = 0;
	private int mItemWidth = 0;
	private int mItemHeight = 0;

	/**
	 * The context must be an Activity, since it is cast to one to read the display size.
	 */
	public ChargeAdapter(Context context, List<GoodsSelectorElementBean> objects) {
		super(context, 0, objects);
		DisplayMetrics dm=new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// For example, if widthPixels is 1080 and DpToPx gives 18 for 6 and 90 for 30, the width
		// is (1080 - 36 - 90) / 3 = 318 and the height is (int)(318 / 1.7) = 187.
		mItemWidth = (dm.widthPixels- UnitConvert.DpToPx(getContext(),6)*2-UnitConvert.DpToPx(getContext(),30))/3;
		mItemHeight=(int)(mItemWidth/1.7);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated with no parent on each call, so its size comes only from the
		// params set on the next line.
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.exchange_layout_exchange_item, null);
		view.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,mItemHeight));
		TextView name=(TextView) view.findViewById(R.id.name);
		GoodsSelectorElementBean goodsElement = getItem(position);
		name.setText(goodsElement.getmName());
		TextView salePrice=(TextView) view.findViewById(R.id.pay_price);
		String payPriceFormat=getContext().getResources().getString(R.string.ssmm_exchange_sale);
		salePrice.setText(String.format(payPriceFormat,goodsElement.getmPayPrice()));
		// An index outside the list matches no position, so in that case no cell is highlighted.
		if(position==mChooseIndex){
			selectChooseItem(view,name, salePrice);
		}else{
			selectUnChosenItem(view,name, salePrice);
		}
		return view;
	}
	
	private void selectChooseItem(View content,TextView price,TextView salePrice){
		content.setBackgroundResource(R.drawable.exchange_item_selected_bg);
		price.setTextColor(getContext().getResources().getColor(R.color.module_1));
		salePrice.setTextColor(getContext().getResources().getColor(R.color.module_1));
	}
	
	private void selectUnChosenItem(View content,TextView price,TextView salePrice){
		content.setBackgroundResource(R.drawable.exchange_item_bg);
		price.setTextColor(getContext().getResources().getColor(R.color.module_1_text_2));
		salePrice.setTextColor(getContext().getResources().getColor(R.color.module_1_text_3));
	}
	
	
	public void setChoose(int chooseIndex){
		mChooseIndex=chooseIndex;
	}
	
	public int getChoose(){
		return mChooseIndex;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}
	
}
