/*
 * Shows the exchange history as a paged list in which each row is filled from an
 * ExchangeDetailBean. Loading and paging come from SimpleFenYeFragment3. The fragment supplies the
 * data loader and a module for each LoadParam. The module inflates one item layout per row, and
 * its holder sets the status, tip, content, title, order time and contact text on each bind. On
 * destroy, release() runs after the superclass teardown.
 */
package com.lf.exchange;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.exchange.bean.ExchangeDetailBean;
import com.lf.exchange.tool.ExchangeHistoryLoader;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;

import java.text.SimpleDateFormat;
import java.util.Date;

import lf.com.exchangemodule.R;

public class ExchangeListFragment extends SimpleFenYeFragment3<ExchangeDetailBean> 
{

    @Override
    public FenYeMapLoader2<ExchangeDetailBean> getLoader() {
        // The loader is requested with the fragment's current context, which is null while the
        // fragment is not attached.
        return ExchangeHistoryLoader.getInstance(getContext());
    }

    @Override
    public BaseFenYeModule getRVModule(LoadParam loadParam) {
        // A new module is built for every LoadParam passed in, so modules are not shared between
        // loads.
        return new MyModule(loadParam);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    public class MyModule extends BaseFenYeModule {
        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public void onItemClick(View v, ExchangeDetailBean bean) {

        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            // The row is inflated from the fragment's context with no parent; the parent and
            // context arguments passed in are not used.
            View item = View.inflate(ExchangeListFragment.this.getContext(), R.layout.exchange_history_item, null);
            return new MySimpleViewHolder(item);
        }

        public class MySimpleViewHolder extends SimpleViewHolder {

            public MySimpleViewHolder(View itemView) {
                super(itemView, ExchangeDetailBean.class);
                // The font is applied once, when the holder is created, so a recycled row keeps it
                // across later binds without reapplying.
                FontHelper.applyFont(ExchangeListFragment.this.getContext(), itemView, "app_font.ttf");
            }

            @Override
            public void onBindViewHolder(ExchangeDetailBean info) {
                // The six text views are looked up again on every bind rather than cached in the
                // holder.
                TextView exchange_history_text_title = (TextView) mView.findViewById(R.id.exchange_history_text_title);
                TextView exchange_history_text_time = (TextView) mView.findViewById(R.id.exchange_history_text_time);
                TextView exchange_history_text_phone = (TextView) mView.findViewById(R.id.exchange_history_text_phone);
                TextView exchange_history_text_status = (TextView) mView.findViewById(R.id.exchange_history_text_status);
                TextView exchange_history_txt_tip = (TextView) mView.findViewById(R.id.exchange_history_txt_tip);
                TextView exchange_history_txt_content = (TextView) mView.findViewById(R.id.exchange_history_txt_content);
                // The status is matched against fixed text. Any other value takes the last branch,
                // which sets the status label and empties the tip and content views.
                if ("兑换成功".equals(info.getStatus())) {
                    exchange_history_text_status.setText("兑换成功");
                    // The colour comes from the warning_text_1 resource; none of the other
                    // branches sets a text colour.
                    exchange_history_text_status.setTextColor(ExchangeListFragment.this.getContext().getResources().getColor(R.color.warning_text_1));
                    exchange_history_txt_tip.setText("到帐时间：");
                    String time = info.getOrderFinishTime();
                    // A finish time in yyyy-MM-dd HH:mm:ss form is reformatted to MM-dd HH:mm,
                    // which drops the year and seconds.
                    SimpleDateFormat formatterSrc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat formatterDest = new SimpleDateFormat("MM-dd HH:mm");
                    String date = null;
                    if(time != null) {
                        try {
                            Date nDate = formatterSrc.parse(time);
                            date = formatterDest.format(nDate);
                        } catch (Exception e) {
                            // A parse failure is only logged, so date stays null and the content
                            // falls back to the text without a time prefix.
                            e.printStackTrace();
                        }
                    }
                    // date is null when the finish time is null or failed to parse; otherwise the
                    // formatted time is put in front of the arrival text.
                    exchange_history_txt_content.setText(date == null ? "10分钟左右到账。" : date + "充值，10分钟左右到账。");
                }
                else if ("兑换失败".equals(info.getStatus())) {
                    exchange_history_text_status.setText("兑换失败");
                    exchange_history_txt_tip.setText("失败原因：");
                    exchange_history_txt_content.setText(info.getFailReason());
                }
                else if ("审核中".equals(info.getStatus())) {
                    exchange_history_text_status.setText("审核中");
                    exchange_history_txt_tip.setText("审核周期：");
                    exchange_history_txt_content.setText("每周五充值到账。");
                }
                else {
                    exchange_history_text_status.setText("兑换失败");
                    exchange_history_txt_tip.setText("");
                    exchange_history_txt_content.setText("");
                }

                // Every occurrence of the exchange prefix is removed from the product format and
                // the prefix is then prepended once, so the title starts with it exactly once. For
                // example, with prefix X, both "Xabc" and "abc" become "Xabc".
                String res = ExchangeListFragment.this.getContext().getResources().getString(R.string.ssmm_exchange);
                exchange_history_text_title.setText(ExchangeListFragment.this.getContext().getResources().getString(R.string.ssmm_exchange) + info.getProductFormat().replace(res, ""));

                // Show only the date part of the order time when it contains a space
                try{
                    // Only the text before the first space is kept, so "d t" shows "d". With no
                    // space, indexOf returns -1 and substring throws; with a null order time the
                    // call throws as well. In both cases the catch shows the raw value.
                    exchange_history_text_time.setText(
                            info.getOrderTime().substring(
                                    0, info.getOrderTime().indexOf(" ")));
                }
                catch (Exception ex) {
                    exchange_history_text_time.setText(info.getOrderTime());
                }
                // The phone view is filled from getAddess.
                exchange_history_text_phone.setText(info.getAddess());
            }
        }

    }
}
