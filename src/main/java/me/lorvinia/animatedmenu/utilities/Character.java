/*
 * Turns a hexadecimal string into a character, so "00e9" is parsed as 233. On bad input both
 * methods log a warning; getChar then falls back to 'X'.
 */
package me.lorvinia.AnimatedMenu.utilities;

import me.lorvinia.AnimatedMenu.AnimatedMenuPlugin;

public class Character {
	public static String valueOf(String chr) {
		try {
			// The cast keeps only the low 16 bits of the parsed value.
			return java.lang.Character.toString((char) Integer.parseInt(chr, 16));
		} catch (Exception ex) {
			AnimatedMenuPlugin.getInstance().log("&c'" + chr + "' isn't a valid unicode character!");
		}
		return "";
	}

	public static char getChar(String chr) {
		try {
			return (char) Integer.parseInt(chr, 16);
		} catch (Exception ex) {
			AnimatedMenuPlugin.getInstance().log("&c'" + chr + "' isn't a valid unicode character!");
			return 'X';
		}
	}
}
