package com.my.ui.m;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lf.view.tools.Bean2View;

import java.util.regex.Pattern;

/**
 * Bean2View hands this view an Integer amount, which is shown divided by 100. The hint, if set,
 * serves as the template.
 */
public class ExchangeMoneyText extends TextView implements Bean2View.CustomView{


	public ExchangeMoneyText(Context context) {
		super(context);
	}
	public ExchangeMoneyText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExchangeMoneyText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public ExchangeMoneyText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public static final Pattern p = Pattern.compile(
			   "</?[^>]+>|&?;|<br/>"); // for validating strings that might be html

			@Override
			public void show(Object object) {
				// The object must be an Integer. Any other type throws ClassCastException, and
				// null throws on unboxing.
				Integer value = (Integer)object;
				float value2 = IncomeUtils.divide100(value);
				String str=value2+"";
				if(getHint()!=null){
					String temp=getHint().toString();
					if(p.matcher(temp).find()){

						// "@" in the hint is replaced with the amount. Otherwise the hint is used
						// as a format string: 1234 with hint "@元" gives "12.34元".
						if(temp.contains("@")){
							setText(Html.fromHtml(temp.replace("@", value2+"")));
						}else{
							setText(Html.fromHtml(String.format(temp, value2)));
						}
						
					}else{
						if(temp.contains("@")){
							setText(temp.replace("@", value2+""));
						}else{
							setText(String.format(temp, value2));
						}
					}
				}else{
					if(p.matcher(str).find()){
						
						setText(Html.fromHtml(value2+""));
					}else{
						
						setText(value2+"");
					}
				}
			}


}
