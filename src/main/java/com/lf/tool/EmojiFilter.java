package com.lf.tool;

/**
 * Removes emoji (and every other character outside the basic plane) from text.
 */
public class EmojiFilter {

	public String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < source.length(); ) {
			int codePoint = source.codePointAt(i);
			i += Character.charCount(codePoint);
			if (Character.isSupplementaryCodePoint(codePoint) || (codePoint >= 0x2600 && codePoint <= 0x27BF)
					|| codePoint == 0xFE0F) {
				continue;
			}
			out.appendCodePoint(codePoint);
		}
		return out.toString();
	}
}
