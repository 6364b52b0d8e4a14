package com.jaldelor.ess.service.util.util;

/**
 * adjustmentOperation rounds down to a multiple of the divisor and goes up one step when the
 * remainder reaches the trigger point.
 */
public class MathematicalUtil {

	/**
	 * @param manipulated_value 操作的值
	 * @param denominator_value 除数值
	 * @param trigger_point     触发点
	 */
	public static int adjustmentOperation(int manipulated_value, int denominator_value, int trigger_point) {
		// 33, 15, 10 gives 30 (remainder 3 is below 10); 28, 15, 10 gives 30 (15 plus a step). A
		// zero divisor throws ArithmeticException; a negative value keeps a negative remainder and
		// rounds toward zero.
		return (manipulated_value - (manipulated_value % denominator_value))
				+ ((manipulated_value % denominator_value) >= trigger_point ? denominator_value : 0);
	}

	public static void main(String[] args) {
		System.out.println(0);
		System.out.println(20);
		// Prints 40: 33 rounds to 30, then 10 is added.
		System.out.println(adjustmentOperation(33, 15, 10, 10));
	}

	/**
	 * @param manipulated_value 操作的值
	 * @param denominator_value 除数值
	 * @param trigger_point     触发点
	 * @param adjustment_value  调整值
	 */
	public static int adjustmentOperation(int manipulated_value, int denominator_value, int trigger_point,
			int adjustment_value) {
		// Same rounding as the three-argument form, with adjustment_value added after it.
		return (manipulated_value - (manipulated_value % denominator_value))
				+ ((manipulated_value % denominator_value) >= trigger_point ? denominator_value : 0) + adjustment_value;
	}

}
