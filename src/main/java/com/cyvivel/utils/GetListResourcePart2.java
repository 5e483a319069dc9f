package com.cyvivel.utils;

import java.util.ArrayList;

/**
 * Fixed lists for the result chart.
 */
public class GetListResourcePart2 {

	/**
	 * The two-digit results (jodi) a chart prints in red: those whose two digits are equal or
	 * differ by 5 (00, 05, 11, 16, ..., 50, 55, ...).
	 */
	public static ArrayList<String> getRedNumberList() {
		ArrayList<String> redNumbers = new ArrayList<>();
		for (int first = 0; first <= 9; first++) {
			redNumbers.add("" + first + first);
			redNumbers.add("" + first + (first + 5) % 10);
		}
		return redNumbers;
	}
}
