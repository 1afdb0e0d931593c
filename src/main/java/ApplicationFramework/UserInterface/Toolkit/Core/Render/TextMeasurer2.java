package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation;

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
	/// Measures a line with its attributes applied; unsupported unless the attributes are empty.
	default TextMetrics measureAttributedLine(
		Font2 font,
		char[] text,
		int start,
		int length,
		LayoutAttributes attributes
	) {
		if (!attributes.isEmpty()) {
			throw new UnsupportedOperationException(
				"this text measurer does not support attributed lines"
			);
		}
		return measureLine(font, text, start, length);
	}
	/// Lays out a block with its attributes applied; unsupported unless the attributes are empty.
	default TextFlowLayout layoutAttributedBlock(
		Font2 font,
		char[] text,
		int start,
		int length,
		int maximumWidth,
		int maximumHeight,
		LayoutAttributes attributes
	) {
		if (!attributes.isEmpty()) {
			throw new UnsupportedOperationException(
				"this text measurer does not support attributed blocks"
			);
		}
		return layoutBlock(font, text, start, length, maximumWidth, maximumHeight);
	}
	/// Lays out one line as a [TextLayout]: the line measured by [#measureAttributedLine], with
	/// its grapheme boundaries as caret stops.
	default TextLayout layout(Font2 font, char[] text, int start, int length, LayoutAttributes attributes) {
		return new MeasuredTextLayout(
			measureAttributedLine(font, text, start, length, attributes), text, start, length);
	}
	default TextLayout layout(Font2 font, char[] text, int start, int length) {
		return layout(font, text, start, length, LayoutAttributes.EMPTY);
	}
	/// [#layoutBlock] under another name.
	default TextFlowLayout measure(Font2 font, char[] text, int start, int length, int maximumWidth,
			int maximumHeight) {
		return layoutBlock(font, text, start, length, maximumWidth, maximumHeight);
	}
	/** The narrowest a text in the font is measured: the width of the ellipsis it is cut to. */
	default int measureMinWidth(Font2 font) {
		char[] ellipsis = {TextTruncation.ELLIPSIS};
		return measureWidth(font, ellipsis, 0, 1);
	}
	int measureLineHeight(Font2 font);
	int measureBaseline(Font2 font);
	boolean hasGlyph(Font2 font, int codePoint);

	/// [#measureLineHeight], which gives the line height (see TextLayoutEngine).
	default int lineHeight(Font2 font) {
		return measureLineHeight(font);
	}

	/// [#measureLineHeight], which gives the line height (see TextLayoutEngine).
	default int getLineHeight(Font2 font) {
		return measureLineHeight(font);
	}

	/// [#measureLineHeight], which gives the line height (see TextLayoutEngine).
	default int textHeight(Font2 font) {
		return measureLineHeight(font);
	}

	/// [#measureBaseline], which gives the baseline's distance below the line's top.
	default int baseline(Font2 font) {
		return measureBaseline(font);
	}

	/// [#measureLineHeight], which gives the line height (see TextLayoutEngine).
	default int measureHeight(Font2 font) {
		return measureLineHeight(font);
	}

	/// [#measureBaseline], which gives the baseline's distance below the line's top.
	default int baselineOffset(Font2 font) {
		return measureBaseline(font);
	}
}
