/*
 * Paged list of Collection items fed by the shared CollectionLoader; MyModule builds font-styled
 * item views and opens each item's coll_url when tapped.
 */
package com.my.ui.m;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.collect.Collection;
import com.my.m.collect.CollectionLoader;

public class CollectionListFragment extends SimpleFenYeFragment3<Collection> {

	@Override
	public FenYeMapLoader2<Collection> getLoader() {
		return CollectionLoader.getInstance();
	}

	@Override
	public BaseFenYeModule getRVModule(LoadParam loadParam) {
		return new MyModule(loadParam);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		release();
	}

    public class MyModule extends BaseFenYeModule{

        public MyModule(LoadParam loadParam) {
			super(loadParam);
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context mContext, int viewType) {
        	// Inflated without a parent, so the item view gets no layout params from the
        	// RecyclerView at inflate time.
        	return new MySimpleViewHolder(View.inflate(getContext(), R.layout.base_item_collection, null));
        }
        
        @Override
        public void onItemClick(View v, Collection data) {
        	try {
				// The intent carries only a data URI and no action or component, so the system
				// resolves the handler from the URI; if nothing can handle it, startActivity
				// throws and the exception is only printed.
				Intent intent = new Intent();
				intent.setData(Uri.parse(data.coll_url));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        public class MySimpleViewHolder extends SimpleViewHolder{

            public MySimpleViewHolder(View itemView) {
            	super(itemView, Collection.class);

                FontHelper.applyFont(getContext(), itemView, "app_font.ttf");
            }
            
        }
        
    }

}
