/*
 * Holds a null-safe check that a string is an 11-digit mobile number.
 */
package com.brirodex.utils;

/** Text checks. */
public class StringUtil {

	/** A mainland mobile number: 11 digits, 1 then 3-9. */
	public static boolean checkMobilephone(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}
}
