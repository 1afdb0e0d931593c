package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/// Text-service surface for measuring lines and laying out text blocks.
///
/// Offsets and lengths are UTF-16 code-unit offsets into the supplied array.
public interface TextMeasurer2 {
	int measureWidth(Font2 font, char[] text, int start, int length);
	int measureLineBreak(Font2 font, char[] text, int start, int length);
	TextFlowLayout layoutBlock(Font2 font, char[] text, int start, int length, int maximumWidth, int maximumHeight);
	TextMetrics measureLine(Font2 font, char[] text, int start, int length);
	/// Measures a line for the given scalar type; unsupported unless the type supports attributes.
	default TextMetrics measureAttributedLine(
		Font2 font,
		char[] text,
		int start,
		int length,
		StringScalarType scalarType
	) {
		// The attribute check runs first. A null scalarType fails with NullPointerException before
		// any measuring.
		if (!scalarType.supportsAttributes()) {
			throw new UnsupportedOperationException(
				"this text measurer does not support attributed lines"
			);
		}
		// Once the check passes, this is exactly measureLine with the same arguments.
		return measureLine(font, text, start, length);
	}
	/// Lays out a block for the given scalar type; unsupported unless the type supports attributes.
	default TextFlowLayout layoutAttributedBlock(
		Font2 font,
		char[] text,
		int start,
		int length,
		int maximumWidth,
		int maximumHeight,
		StringScalarType scalarType
	) {
		if (!scalarType.supportsAttributes()) {
			throw new UnsupportedOperationException(
				"this text measurer does not support attributed blocks"
			);
		}
		// Once the check passes, this is exactly layoutBlock. The limits are passed through
		// unchanged.
		return layoutBlock(font, text, start, length, maximumWidth, maximumHeight);
	}
	/**
	 * Plain lines skip the scalar-type check entirely.
	 */
	default TextMetrics measurePlainLine(Font2 font, char[] text, int start, int length) {
		return measureLine(font, text, start, length);
	}
	int getAscent(Font2 font);
	int getDescent(Font2 font);
	boolean hasGlyph(Font2 font, int codePoint);
}
