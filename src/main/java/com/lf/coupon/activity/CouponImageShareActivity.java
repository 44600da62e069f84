/*
 * Builds the view to be shared from the launching Intent's extras. Goods image and name are filled
 * in every case, and the price and coupon fields depend on coupon_type. Type "1" shows a platform
 * icon, the price, the coupon amount and the denomination. Type "0" hides the icon, the price
 * label and image_quanhou and shows a rebate instead. Any other type fills only the image and the
 * name.
 */
package com.lf.coupon.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lf.coupon.R;
import com.lf.view.tools.imagecache.MyImageView;

import java.text.DecimalFormat;

/**
 * 优惠券图片分享界面
 * 
 */
public class CouponImageShareActivity extends ImageShareActivity {

	@Override
	public View getShareView() {
		View v = View.inflate(this, R.layout.activity_coupon_image_share_content, null);
		
		MyImageView goodsImage = (MyImageView) v.findViewById(R.id.activity_classification_listitem_image);
		goodsImage.setImagePath(getIntent().getStringExtra("goods_image"));

		if(getIntent().getStringExtra("coupon_type").equals("1")){
			if("天猫".equals(getIntent().getStringExtra("goods_image"))){
				((ImageView)v.findViewById(R.id.activity_classification_listitem_name_platform)).setImageDrawable(getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform));
			}else{
				((ImageView)v.findViewById(R.id.activity_classification_listitem_name_platform)).setImageDrawable(getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform_tb));
			}
			// The all-# pattern drops trailing zeros and uses no grouping, so a coupons_money of
			// "12.50" shows as 12.5 and "10.0" shows as 10.
			DecimalFormat decimalFormat=new DecimalFormat("###################.###########"); 
			((TextView) v.findViewById(R.id.activity_goods_listitem_afterconpon)).setText(decimalFormat.format(Double.parseDouble(getIntent().getStringExtra("coupons_money"))));
			((TextView) v.findViewById(R.id.activity_goods_listitem_conpouprice)).setText(getIntent().getStringExtra("cut_money") + "元券");
			((TextView) v.findViewById(R.id.activity_goods_listitem_conpourebate)).setText(getIntent().getStringExtra("coupons_denomination"));
		}else if(getIntent().getStringExtra("coupon_type").equals("0")){
			// Type 0 removes the platform icon and coupon-amount views rather than leaving them
			// empty, and GONE also frees the space they took.
			v.findViewById(R.id.activity_classification_listitem_name_platform).setVisibility(View.GONE);
			v.findViewById(R.id.image_quanhou).setVisibility(View.GONE);
			v.findViewById(R.id.activity_goods_listitem_conpouprice).setVisibility(View.GONE);
			
			DecimalFormat decimalFormat=new DecimalFormat("###################.###########"); 
			((TextView) v.findViewById(R.id.activity_goods_listitem_afterconpon)).setText(decimalFormat.format(Double.parseDouble(getIntent().getStringExtra("coupons_money"))));
			((TextView) v.findViewById(R.id.activity_goods_listitem_conpourebate)).setText(getIntent().getStringExtra("rebate_money") + getString(R.string.activity_goods_listitem_couponrebate));
		}
		
		((TextView) v.findViewById(R.id.activity_classification_listitem_name)).setText(getIntent().getStringExtra("goods_name"));
		
		// The view is returned unattached, since it was inflated with a null parent.
		return v;
	}

}
