package unnamed;

import java.security.MessageDigest;

public final class SignatureHelper {
	/**
	 * The MD5 digest of the text's UTF-8 bytes as lower-case hex.
	 */
	public static String sign(String text) {
		try {
			// For example, "abc" gives 900150983cd24fb0d6963f7d28e17f72.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps negative bytes from sign-extending, so each byte gives two digits
				// and 32 in all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
