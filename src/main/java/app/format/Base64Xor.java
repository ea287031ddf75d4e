/*
 * Turns a Base64 string back into text: each decoded byte is XORed with one repeating key, lowered
 * by 3, XORed with the other repeating key, then read as UTF-8.
 */
package app.format;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Xor {

	private static final byte[] primaryKey;
	private static final byte[] secondaryKey;

	static {
		primaryKey = "Portly".getBytes();
		secondaryKey = "".getBytes();
	}

	public static String decode2(String str) {
		byte[] data = Base64.getDecoder().decode(str);

		for (int i = 0; i < data.length; i++) {
			data[i] ^= secondaryKey[i % secondaryKey.length];
			data[i] -= 3;
			data[i] ^= primaryKey[i % primaryKey.length];
		}

		return new String(data, StandardCharsets.UTF_8);
	}
}
