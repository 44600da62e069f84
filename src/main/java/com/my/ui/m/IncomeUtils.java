/*
 * Converts integer amounts in hundredths into floats rounded half-up to two decimals; both methods
 * compute the same value.
 */
package com.my.ui.m;

import java.math.BigDecimal;

public class IncomeUtils {

	public static float divide100(int money){
		return new BigDecimal(money/100f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public static float toIncomeUnit(int money){
		float unit=100f;
		return new BigDecimal(money/unit).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}


}
