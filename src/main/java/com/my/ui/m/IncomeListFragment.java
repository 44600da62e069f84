/*
 * Shows a paged list of income entries. The loader comes from IncomeDetailLoader and rows come
 * from MyModule. MySimpleViewHolder lets the base holder bind the bean, then writes a signed money
 * string into the R.id.money view.
 */
package com.my.ui.m;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.money.IncomeDetailBean;
import com.lf.coupon.logic.money.IncomeDetailLoader;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.yhq.sq.R;

public class IncomeListFragment extends SimpleFenYeFragment3<IncomeDetailBean>{

	@Override
	public SimpleFenYeFragment3<IncomeDetailBean>.BaseFenYeModule getRVModule(LoadParam param) {
		return new MyModule(param);
	}

	@Override
	public FenYeMapLoader2<IncomeDetailBean> getLoader() {
		// Unlike the other list loaders, this one is obtained with a Context.
		return IncomeDetailLoader.getInstance(getContext());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}
	
	public class MyModule extends SimpleFenYeFragment3<IncomeDetailBean>.BaseFenYeModule{

		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}

		@Override
		public RVModule<IncomeDetailBean>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
			// The row layout is looked up by name at runtime through App.layout, not through a
			// generated R id.
			return new MySimpleViewHolder(View.inflate(IncomeListFragment.this.getContext(), App.layout("layout_item_income"),null));
		}

		@Override
		public void onItemClick(View v, IncomeDetailBean t) {
		}
		
		public class MySimpleViewHolder extends RVModule<IncomeDetailBean>.SimpleViewHolder{
			
			public MySimpleViewHolder(View view) {
				super(view,IncomeDetailBean.class);
				FontHelper.applyFont(IncomeListFragment.this.getContext(),view, "app_font.ttf");
			}
			
			@Override
			public void onBindViewHolder(IncomeDetailBean t) {
				super.onBindViewHolder(t);
				String moneyStr="";
				// Zero counts as income. For example, 5 gives "+ ￥5", 0 gives "+ ￥0" and -5 gives
				// "- ￥5".
				if(t.getMoney()>=0){
					moneyStr="+ ￥"+t.getMoney();
				}else{
					// the sign is already in the prefix
					moneyStr="- ￥"+Math.abs(t.getMoney());
				}
				// The view is found again on every bind. Calling setText directly skips
				// IncomeValueText.show, so no division by 100 happens here.
				IncomeValueText moneyText=(IncomeValueText) mView.findViewById(R.id.money);
				moneyText.setText(moneyStr);
			}
		}

	}

}
