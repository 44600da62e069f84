/*
 * Shows a paged list of exchange records. The paging base class is given the loader from getLoader
 * and the row module from getRVModule. MyModule inflates one row per record and wraps it in
 * MySimpleViewHolder. The holder lets the base SimpleViewHolder fill the row from the Exchange
 * bean, then overrides the status label and the note's visibility from the numeric status.
 */
package com.my.ui.m;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.exchange.Exchange;
import com.my.m.exchange.ExchangeLoader;

/**
 * 提现
 * 
 */
public class ExchangeListFragment extends SimpleFenYeFragment3<Exchange>{

	@Override
	public SimpleFenYeFragment3<Exchange>.BaseFenYeModule getRVModule(LoadParam param) {
		// A new module is built for each LoadParam, so the parameters supplied by the host travel
		// with it.
		return new MyModule(param);
	}

	@Override
	public FenYeMapLoader2<Exchange> getLoader() {
		return ExchangeLoader.getInstance();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// release runs after the superclass teardown has finished.
		release();
	}
	
	public class MyModule extends SimpleFenYeFragment3<Exchange>.BaseFenYeModule{

		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}

		@Override
		public RVModule<Exchange>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
			// The row is inflated with no parent, so it gets no layout params from the
			// RecyclerView.
			return new MySimpleViewHolder(View.inflate(ExchangeListFragment.this.getContext(), R.layout.base_item_exchange,null));
		}

		@Override
		public void onItemClick(View v, Exchange t) {
		}
		
		public class MySimpleViewHolder extends RVModule<Exchange>.SimpleViewHolder{
			
			TextView statusText;
			TextView noteText;
			public MySimpleViewHolder(View view) {
				super(view,Exchange.class);
				// The font is applied once, when the holder is created, not again on each bind.
				FontHelper.applyFont(ExchangeListFragment.this.getContext(),view, "app_font.ttf");
				statusText=(TextView)view.findViewById(R.id.status);
				noteText=(TextView)view.findViewById(R.id.exchange_layout_note);
			}
			
			@Override
			public void onBindViewHolder(Exchange t) {
				super.onBindViewHolder(t);
				// Status 0 shows the note, while 2 and 1 hide it; any other status leaves the
				// label and the note as they were last set.
				if(t.getStatus()==0){
					statusText.setText(R.string.exchange_status_0);
					noteText.setVisibility(View.VISIBLE);
				}else if(t.getStatus()==2){
					statusText.setText(R.string.exchange_status_2);
					noteText.setVisibility(View.GONE);
				}else if(t.getStatus()==1){
					statusText.setText(R.string.exchange_status_1);
					noteText.setVisibility(View.GONE);
				}
			}
		}

	}

}
