package com.zaldalia.utils;

import java.util.Random;

public class RandomUtil {
	private static final String NUMBERS = "0123456789";
	private static final String LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * A random code of the given length: digits only, or digits and letters.
	 */
	public static String createRandom(boolean numbersOnly, int length) {
		String chars = numbersOnly ? NUMBERS : LETTERS;
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
