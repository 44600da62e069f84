/*
 * A TextView that displays an integer amount from bean data through show(). It divides the value
 * by 100 and places the result into its hint, which acts as a template. If the hint looks like
 * HTML, the text is rendered with Html.fromHtml.
 */
package com.my.ui.m;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lf.view.tools.Bean2View;

import java.util.regex.Pattern;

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
	public static final Pattern HTML_PATTERN = Pattern.compile(
			   "</?[^>]+>|&?;|<br/>"); // for validating strings that might be html

			@Override
			public void show(Object object) {
				Integer value = (Integer)object;
				// The value is rounded half-up to two decimals, so 1234 becomes 12.34. A float
				// prints 1200 as "12.0".
				float amount = IncomeUtils.divide100(value);
				String str=amount+"";
				if(getHint()!=null){
					String hint=getHint().toString();
					if(HTML_PATTERN.matcher(hint).find()){

						// "@" is replaced literally, so the hint "¥@" with value 1234 gives
						// "¥12.34". Without "@", the hint is a format string that takes one float,
						// such as "%.2f".
						if(hint.contains("@")){
							setText(Html.fromHtml(hint.replace("@", amount+"")));
						}else{
							setText(Html.fromHtml(String.format(hint, amount)));
						}
						
					}else{
						if(hint.contains("@")){
							setText(hint.replace("@", amount+""));
						}else{
							setText(String.format(hint, amount));
						}
					}
				}else{
					// The pattern is tested on the plain number string; a bare float string such
					// as "12.34" never matches it.
					if(HTML_PATTERN.matcher(str).find()){
						
						setText(Html.fromHtml(amount+""));
					}else{
						
						setText(amount+"");
					}
				}
			}


}
