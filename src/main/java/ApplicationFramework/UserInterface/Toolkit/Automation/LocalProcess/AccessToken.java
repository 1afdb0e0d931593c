/*
 * Holds a 32-byte random secret, either drawn from SecureRandom or parsed from exactly 64
 * lowercase hexadecimal characters, and turns it back into that hex text. The bytes are copied on
 * the way in and on the way out, so no caller shares the internal array. Comparisons go through
 * MessageDigest.isEqual. toString prints a fixed redacted text instead of the value.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Objects;

public final class AccessToken {
	public static final int TOKEN_BYTES = 32;
	/**
	 * Each byte takes two hex characters, so 32 bytes encode to 64 characters.
	 */
	public static final int ENCODED_LENGTH = TOKEN_BYTES * 2;

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	private static final SecureRandom RANDOM = new SecureRandom();

	private final byte[] bytes;

	private AccessToken(byte[] bytes) {
		// The clone keeps later changes to the caller's array from altering this token.
		this.bytes = bytes.clone();
	}

	public static AccessToken generate() {
		byte[] tokenBytes = new byte[TOKEN_BYTES];
		RANDOM.nextBytes(tokenBytes);
		return new AccessToken(tokenBytes);
	}

	public static AccessToken parse(String encoded) {
		String value = Objects.requireNonNull(encoded, "encoded");
		if (value.length() != ENCODED_LENGTH) {
			throw new IllegalArgumentException(
				"access token must contain exactly 64 hexadecimal characters");
		}
		byte[] decoded = new byte[TOKEN_BYTES];
		for (int i = 0; i < TOKEN_BYTES; i++) {
			// Characters 2i and 2i+1 form byte i; for "a3", the high digit 10 shifted left by 4
			// gives 160, and OR with 3 gives 163, which is stored as byte -93.
			int high = value.charAt(i * 2);
			int low = value.charAt(i * 2 + 1);
			decoded[i] = (byte) ((digit((char) high, i * 2) << 4) | digit((char) low, i * 2 + 1));
		}
		return new AccessToken(decoded);
	}

	public String toHex() {
		char[] chars = new char[ENCODED_LENGTH];
		for (int i = 0; i < bytes.length; i++) {
			int value = bytes[i] & 0xff;
			chars[i * 2] = HEX_DIGITS[value >>> 4];
			chars[i * 2 + 1] = HEX_DIGITS[value & 0x0f];
		}
		return new String(chars);
	}

	/** Same as {@link #generate()}. */
	public static AccessToken create() {
		return generate();
	}

	/** Same as {@link #toHex()}. */
	public String toText() {
		return toHex();
	}

	/** Same as {@link #copy()}. */
	byte[] toBytes() {
		return copy();
	}

	byte[] copy() {
		return bytes.clone();
	}

	boolean matches(byte[] candidate) {
		if (candidate == null) {
			return false;
		}
		// MessageDigest.isEqual takes time that does not depend on where the arrays first differ;
		// a candidate of a different length gives false.
		return MessageDigest.isEqual(bytes, candidate);
	}

	boolean matches(AccessToken other) {
		if (other == null) {
			return false;
		}
		return MessageDigest.isEqual(bytes, other.bytes);
	}

	@Override
	public String toString() {
		return "LocalAutomationAccessToken[REDACTED]";
	}

	/**
	 * Only 0-9 and lowercase a-f are accepted, so "A3" fails; index is the character position
	 * named in the message.
	 */
	private static int digit(char value, int index) {
		if (value >= '0' && value <= '9') {
			return value - '0';
		}
		if (value >= 'a' && value <= 'f') {
			return value - 'a' + 10;
		}
		throw new IllegalArgumentException(
			"non-canonical hexadecimal character at index " + index);
	}
}
