/*
 * Converts a semicolon-separated list of readable cards into their card numbers, 1 to 52, joined
 * by semicolons; for example, "Ah;2c" becomes "51;1". Each card is a rank character followed by a
 * lowercase suit letter.
 */
package com.lormetec.lib.game;

public class ConvertCards {

	public static String convert(String cards) {
		return convertReadableRowToNumbers(cards);
	}

	private static String convertReadableRowToNumbers(String cards) {
		String[] singleCard = cards.split(";");
		StringBuilder sb = new StringBuilder();
		for (String s : singleCard) {
			sb.append(convertReadableCardToNumber(s));
			sb.append(";");
		}
		// Drops the trailing semicolon. An empty input fails earlier, when the rank character is
		// read.
		return sb.substring(0, sb.length()-1);
	}

	private static String convertReadableCardToNumber(String s) {

		// Two characters at most, so a ten has to be written as T.
		if (s.length() > 2) {
			throw new IllegalArgumentException("More than 1 digit");
		}

		// The number is 4 times the rank value minus a suit offset (c 3, d 2, h 1, s 0), so "Th"
		// gives 4*9-1 = 35 and "As" gives 52.
		Integer i = 4 * getNumberMultiplier(s);
		String ret = null;

		if (s.endsWith("c")) {
			ret = "" + (i - 3);
		} else if (s.endsWith("d")) {
			ret = "" + (i - 2);
		} else if (s.endsWith("h")) {
			ret = "" + (i - 1);
		} else if (s.endsWith("s")) {
			ret = "" + (i);
		}
		if (ret == null) {
			throw new IllegalArgumentException(s);
		} else {
			return ret;
		}
	}

	/**
	 * A digit gives its value minus 1, so "2" maps to 1. The letters T to A map to 9 to 13. Any
	 * other rank, such as "1" or "t", throws IllegalArgumentException.
	 */
	private static Integer getNumberMultiplier(String s) {
		Integer i = 0;
		try {
			i = Integer.valueOf(s.substring(0, 1)) - 1;
		} catch (NumberFormatException e) {
			if (s.startsWith("T")) {
				i = 9;
			} else if (s.startsWith("J")) {
				i = 10;
			} else if (s.startsWith("Q")) {
				i = 11;
			} else if (s.startsWith("K")) {
				i = 12;
			} else if (s.startsWith("A")) {
				i = 13;
			}
		}
		if (i < 1) {
			throw new IllegalArgumentException(s);
		}
		return i;
	}

}
