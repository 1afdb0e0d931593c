/*
 * Presents text through the RunWriter interface from one of two backings, an indexed RunWriter or
 * captured ImmutableText characters. Each constructor sets exactly one field, and each method
 * branches on which one is non-null. toCapturedText turns the indexed form into captured
 * characters by writing every character into a TextBuilder.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/**
 * Text backed either by an indexed source or by captured characters.
 */
final class CompositeText implements RunWriter {

	private final RunWriter indexedText;
	private final ImmutableText capturedText;

	private CompositeText(RunWriter indexed) {
		// A negative size is rejected up front, so size never reports a negative length.
		indexedText = Objects.requireNonNull(indexed, "indexed");
		if (indexed.size() < 0) {
			throw new IllegalArgumentException("text length must not be negative");
		}
		capturedText = null;
	}

	private CompositeText(ImmutableText captured) {
		capturedText = Objects.requireNonNull(captured, "captured");
		indexedText = null;
	}

	@Override
	public long size() {
		return indexedText == null ? capturedText.length() : indexedText.size();
	}

	@Override
	public boolean contains(long position) {
		if (indexedText != null) {
			return indexedText.contains(position);
		}
		// Math.toIntExact throws ArithmeticException for a position outside int range.
		int index = Math.toIntExact(position);
		return capturedText.isBoundary(index);
	}

	@Override
	public void write(long start, int length, TextSink sink) {
		if (indexedText != null) {
			indexedText.write(start, length, sink);
			return;
		}
		sink.begin();
		int first = Math.toIntExact(start);
		for (int index = 0; index < length; index++) {
			sink.append(capturedText.charAt(first + index));
		}
	}

	final ImmutableText toCapturedText() {
		if (capturedText != null) {
			return capturedText;
		}
		// For an indexed backing, write(0, size) fills the builder, and the result is the
		// builder's buffer from its offset for that length.
		int length = Math.toIntExact(size());
		TextBuilder writer = new TextBuilder(length);
		write(0, length, writer);
		return ImmutableText.ofRange(writer.getBuffer(), writer.offset(), length);
	}

}
