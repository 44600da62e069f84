/*
 * A TextView that displays an integer income value from bean data through show(). It converts the
 * value with toIncomeUnit and puts it into its hint template, using "@" substitution or
 * String.format. The text is rendered as HTML when the hint looks like markup.
 */
package com.my.ui.m;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lf.view.tools.Bean2View;

import java.util.regex.Pattern;

public class IncomeValueText extends TextView implements Bean2View.CustomView{


	public IncomeValueText(Context context) {
		super(context);
	}
	public IncomeValueText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IncomeValueText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public IncomeValueText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public static final Pattern HTML_PATTERN = Pattern.compile(
			   "</?[^>]+>|&?;|<br/>"); // for validating strings that might be html

			@Override
			public void show(Object object) {
				Integer value = (Integer)object;
				// The value is divided by 100 and rounded to two decimals, so 250 becomes 2.5 and
				// is printed as "2.5".
				float amount = IncomeUtils.toIncomeUnit(value);
				String str=amount+"";
				if(getHint()!=null){
					String hint=getHint().toString();
					if(HTML_PATTERN.matcher(hint).find()){

						// "@" is replaced literally; without it, the hint must be a format string
						// that takes one float argument.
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
					// The plain float string such as "2.5" cannot match the HTML pattern.
					if(HTML_PATTERN.matcher(str).find()){
						
						setText(Html.fromHtml(amount+""));
					}else{
						
						setText(amount+"");
					}
				}
			}

	
}
