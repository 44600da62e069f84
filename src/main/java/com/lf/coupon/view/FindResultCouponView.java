/*
 * Builds the card views for a clipboard coupon search: a result card from one of three bean types,
 * or a plain card when nothing was found. getView reads the image and title from a GoodsBean,
 * SearchTaoKeBean or TaoKeBean. It then picks which of the count text, the coupon price block and
 * the rebate text to show, based on whether the item is a TaoKe item and whether exactly one
 * result exists. TaoKe cards also show the embedded AutoSearchCouponView, which searches with the
 * word given to setTKl, so that setter must be called before getView. A click on the card opens a
 * detail page for a single result or the goods list otherwise, then notifies the
 * CouponClickListener.
 */
package com.lf.coupon.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.activity.GoodsActivity;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.SearchTaoKeBean;
import com.lf.coupon.logic.goods.TaoKeBean;

import java.net.URLDecoder;

public class FindResultCouponView {
	private Context mContext;
	private CouponClickListener mCouponClickListener;
	/**
	 * Search word for the embedded AutoSearchCouponView, set by setTKl.
	 */
	private String mTKL;

	public FindResultCouponView(Context context) {
		mContext = context;
	}

	/**
	 * object is expected to be one of the three bean types and resultCount the number of matches;
	 * couponLp is read only when resultCount is not 1, for the params of the list search. An
	 * object of any other type gets an empty image and title, and a single result of that type
	 * launches nothing on click.
	 */
	public View getView(final Object object, final int resultCount,
			final LoadParam couponLp) {
		View view;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.view_coupon_find_result, null);

		String image = "";
		String title = "";
		// GoodsBean items are never TaoKe, TaoKeBean items always are, and a SearchTaoKeBean
		// decides through istk.
		boolean istaoke = false;
		if (object instanceof GoodsBean) {
			image = ((GoodsBean) object).getGoods_image();
			title = ((GoodsBean) object).getGoods_name();
		} else if (object instanceof SearchTaoKeBean) {
			image = ((SearchTaoKeBean) object).getPicUrl();
			title = ((SearchTaoKeBean) object).getTitle();
			istaoke = ((SearchTaoKeBean) object).istk();
		} else if (object instanceof TaoKeBean) {
			image = ((TaoKeBean) object).getPict_url();
			title = ((TaoKeBean) object).getTitle();
			istaoke = true;
		}
		ImageView logoIv = (ImageView) view
				.findViewById(R.id.dialog_clipboard_search_image);
		Glide.with(mContext).load(image).into(logoIv);

		TextView nameText = (TextView) view.findViewById(App
				.id("dialog_clipboard_search_name"));
		nameText.setText(title);

		String couponCount = "";
		String format = mContext.getResources().getString(
				R.string.dialog_clipboard_search_resultcount);
		String couponName;
		TextView couponCountText = (TextView) view.findViewById(App
				.id("dialog_clipboard_search_resultcount"));

		// Single-result branches leave couponCount empty, so the count text is cleared as well as
		// hidden.
		if (istaoke) {
			// 淘客商品
			if (resultCount == 1) {
				String rate = "";
				if (object instanceof TaoKeBean) {
					rate = ((TaoKeBean) object).getTkRate();
				} else if (object instanceof SearchTaoKeBean) {
					rate = ((SearchTaoKeBean) object).getTkRate();
				}
				couponCountText.setVisibility(View.GONE);
				view.findViewById(R.id.dialog_layout_price).setVisibility(
						View.GONE);
				view.findViewById(R.id.layout_search_recommend_listitem_conpourebate)
						.setVisibility(View.VISIBLE);
				((TextView) view
						.findViewById(R.id.layout_search_recommend_listitem_conpourebate))
						.setText(rate + App.string("activity_goods_listitem_couponrebate"));
			} else {
				couponName = App.string("dialog_clipboard_search_resultrebate");
				// The resource format gets the count and the rebate label here, while the coupon
				// branch below passes the coupon label instead.
				couponCount = String.format(format, resultCount, couponName);
				couponCountText.setVisibility(View.VISIBLE);
				view.findViewById(R.id.dialog_layout_price).setVisibility(
						View.GONE);
				view.findViewById(R.id.layout_search_recommend_listitem_conpourebate)
						.setVisibility(View.GONE);
			}
			// 显示“自动查券”
			showAutoSearchCoupon(view, mTKL);
		} else {
			if (resultCount == 1 && object instanceof GoodsBean) {
				// One GoodsBean shows its coupon; a non-TaoKe SearchTaoKeBean shows the count.
				GoodsBean bean = (GoodsBean) object;
				couponCountText.setVisibility(View.GONE);
				view.findViewById(R.id.dialog_layout_price).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.layout_search_recommend_listitem_conpourebate)
						.setVisibility(View.GONE);
				((TextView) view
						.findViewById(R.id.activity_goods_listitem_conpouprice))
						.setText(bean.getCut_money() + "元券");
				((TextView) view
						.findViewById(R.id.activity_goods_listitem_conpourebate))
						.setText(bean.getCoupons_denomination());
			} else {
				couponCountText.setVisibility(View.VISIBLE);
				view.findViewById(R.id.dialog_layout_price).setVisibility(
						View.GONE);
				view.findViewById(R.id.layout_search_recommend_listitem_conpourebate)
						.setVisibility(View.GONE);
				couponName = App.string("dialog_clipboard_search_resultcoupon");
				couponCount = String.format(format, resultCount, couponName);
			}
		}
		couponCountText.setText(couponCount);
		view.findViewById(App.id("layout_main")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A single result opens its detail page, and each bean type fills the
						// extras from its own getters; a GoodsBean is passed whole as JSON under
						// "goods".
						if (resultCount == 1) {
							if (object instanceof GoodsBean) {
								GoodsBean bean = (GoodsBean) object;
								Intent intent = new Intent(mContext,
										AliSdkWebViewProxyActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("goods", JSON.toJSONString(bean));
								bundle.putString(
										"title",
										mContext.getResources()
												.getString(
														R.string.layout_taobaohtml_title));
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							} else if (object instanceof SearchTaoKeBean) {
								SearchTaoKeBean bean = (SearchTaoKeBean) object;
								Intent intent = new Intent(mContext,
										AliSdkWebViewProxyActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString(
										"title",
										mContext.getResources()
												.getString(
														R.string.layout_taobaohtml_title));

								bundle.putString("goods_image", bean.getPicUrl());
								bundle.putString("goods_id", bean.getOpenId());
								bundle.putString("goods_name", bean.getTitle());
								bundle.putString("tkRate", bean.getTkRate());

								bundle.putString("from_where",
										bean.getFrom_where());
								bundle.putString("share_money",
										bean.getShare_money() + "");
								// The final price is price minus tkRate, e.g. "30.5" and "5" give
								// 25.5; a value that is not a number throws NumberFormatException
								// out of the click.
								double zkPrice = Double.parseDouble(bean.getPrice())
										- Double.parseDouble(bean.getTkRate());
								bundle.putString("zk_final_price", zkPrice + "");
								bundle.putString("istk", "0");
								bundle.putString("need_share", "0");
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							} else if (object instanceof TaoKeBean) {
								TaoKeBean bean = (TaoKeBean) object;
								Intent intent = new Intent(mContext,
										AliSdkWebViewProxyActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString(
										"title",
										mContext.getResources()
												.getString(
														R.string.layout_taobaohtml_title));
								bundle.putString("goods_image",
										bean.getPict_url());
								bundle.putString("goods_id",
										bean.getNum_iid() + "");
								bundle.putString("goods_name", bean.getTitle());
								bundle.putString("tkRate", bean.getTkRate());

								bundle.putString("from_where",
										bean.getFrom_where());
								bundle.putString("share_money",
										bean.getShare_money() + "");
								bundle.putString("zk_final_price",
										bean.getZk_final_price() + "");
								bundle.putString("istk", "0");
								bundle.putString("need_share", "0");
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						} else {
							// Several results open the goods list and repeat the search with
							// couponLp's params; word, from_where and search_tkl are each
							// URL-decoded and passed only when present and non-empty.
							Intent intent = new Intent(mContext,
									GoodsActivity.class);
							String word = (String) couponLp.getParams().get(
									"word");
							if (word != null && word.length() > 0) {
								intent.putExtra("word", URLDecoder.decode(word));
							}
							intent.putExtra("title", "已为您搜索到以下商品");
							String from_where = (String) couponLp.getParams()
									.get("from_where");
							if (from_where != null && from_where.length() > 0) {
								intent.putExtra("from_where",
										URLDecoder.decode(from_where));
							}
							String tkl = (String) couponLp.getParams().get(
									"search_tkl");
							if (tkl != null && tkl.length() > 0) {
								intent.putExtra("search_tkl",
										URLDecoder.decode(tkl));
							}
							mContext.startActivity(intent);
						}
						// Runs after every click, including when a single result of an unknown
						// type launched nothing.
						if (mCouponClickListener != null) {
							mCouponClickListener.onClick();
						}
					}
				});
		return view;
	}

	/**
	 * Reveals the divider and the auto-search view, and resets that view to idle with the given
	 * word.
	 */
	private void showAutoSearchCoupon(View view, String search) {
		view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
		AutoSearchCouponView autoSearchCouponView = (AutoSearchCouponView) view
				.findViewById(R.id.view_auto_search);
		autoSearchCouponView.setVisibility(View.VISIBLE);
		autoSearchCouponView.setSearchWord(search);
	}

	/**
	 * Inflates the empty-result card with the title and no click handling.
	 */
	public View getNoResultView(String title) {
		View view;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.view_coupon_null_result, null);
		TextView nameText = (TextView) view.findViewById(App
				.id("dialog_clipboard_search_name"));
		nameText.setText(title);
		return view;
	}

	public void setTKl(String tkl) {
		mTKL = tkl;
	}

	public void setCouponClickListener(CouponClickListener l) {
		mCouponClickListener = l;
	}

	/**
	 * Callback run after the card's click handler has started its activity.
	 */
	public static abstract class CouponClickListener {
		public abstract void onClick();
	}
}
