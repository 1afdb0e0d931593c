package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * Formats doubles as PDF numbers without scientific notation.
 */
final class PdfNumberFormatter
{
	/**
	 * Appends a finite number with at most four fraction digits, no exponent,
	 * and no leading plus sign.
	 *
	 * @throws IllegalArgumentException when the value is not finite
	 */
	static void appendNumber(StringBuilder builder, double value)
	{
		PdfNumberFormatter.appendScaled(builder, value, PdfNumberFormatter.SCALE_FOUR_DECIMALS);
	}

	/**
	 * Appends a finite number with at most ten fraction digits; its magnitude must not exceed 9.0E8.
	 *
	 * @throws IllegalArgumentException when the value is not finite or has too many whole digits
	 */
	static void appendPreciseNumber(StringBuilder builder, double value)
	{
		// The bound keeps the scaled value within a long: 9.0E8 × 10^10 = 9.0E18, below
		// Long.MAX_VALUE of about 9.22E18.
		if (Math.abs(value) > PdfNumberFormatter.MAX_PRECISE_MAGNITUDE)
		{
			throw new IllegalArgumentException("a precise PDF number lies within 9.0E8: " + value);
		}
		PdfNumberFormatter.appendScaled(builder, value, PdfNumberFormatter.SCALE_TEN_DECIMALS);
	}

	private static void appendScaled(StringBuilder builder, double value, long scale)
	{
		if (!Double.isFinite(value))
		{
			throw new IllegalArgumentException("a PDF number must be finite: " + value);
		}
		// Rounds to the nearest unit of the scale. With four decimals, 1.23456 becomes 12346 and
		// prints as "1.2346". -0.00001 rounds to 0 and prints as "0", never "-0".
		long scaled = Math.round(value * scale);
		if (scaled < 0L)
		{
			builder.append('-');
			scaled = -scaled;
		}
		long whole = scaled / scale;
		long fraction = scaled % scale;
		builder.append(whole);
		// Integers print with no decimal point, so 3.0 becomes "3".
		if (fraction == 0L)
		{
			return;
		}
		builder.append('.');
		// The divisor starts at scale/10, which keeps leading zeros. 0.05 becomes 500, read as
		// digits 0 then 5, giving "0.05". The loop stops at the last nonzero digit, so 2.5 prints
		// as "2.5", not "2.5000".
		long divisor = scale / 10L;
		while (fraction != 0L)
		{
			long digit = fraction / divisor;
			builder.append((char) ('0' + digit));
			fraction -= digit * divisor;
			divisor /= 10L;
		}
	}

	private static final long SCALE_FOUR_DECIMALS = 10_000L;
	private static final long SCALE_TEN_DECIMALS = 10_000_000_000L;
	private static final double MAX_PRECISE_MAGNITUDE = 900000000.0;

	private PdfNumberFormatter()
	{}
}
