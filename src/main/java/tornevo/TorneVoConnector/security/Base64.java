/*
 * Static helpers that encode a slice of a byte array and decode text or bytes, delegating to the
 * JDK codecs.
 */
package tornevo.TorneVoConnector.security;

/**
 * Base64 (standard alphabet, with padding) over java.util.Base64; decoding ignores line breaks.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return encodeBytes(source, 0, source.length);
	}

	public static String encodeBytes(byte[] source, int off, int len) {
		// Copies the slice first because encodeToString takes a whole array. A slice past the end
		// of source throws ArrayIndexOutOfBoundsException.
		byte[] part = new byte[len];
		System.arraycopy(source, off, part, 0, len);
		return java.util.Base64.getEncoder().encodeToString(part);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	public static byte[] decode(byte[] source, int off, int len) {
		// Reads the bytes as ISO-8859-1, so each byte becomes one char.
		return decode(new String(source, off, len, java.nio.charset.StandardCharsets.ISO_8859_1));
	}
}
