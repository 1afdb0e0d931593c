/*
 * Accumulates a semicolon-separated description of code line marks, names and plain entries,
 * capped at MAX_LENGTH characters. Each entry starts with a label that PluralFormatter builds from
 * the vocabulary's code-line text and the key. Marks and name keys pick their wording by calling
 * back into the palette and value-provider methods here. The two seen sets let callers emit each
 * key once. appendLimited enforces the cap and, once truncated is set, ignores further appends.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.HashSet;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMark;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMarkPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.NameKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ObjectValueProvider;
import Foundation.Words.PluralFormatter;

/** Bounded text builder for code line mark descriptions; output is cut with an ellipsis once the limit is reached. */
final class LimitedTextBuilder implements CodeLineMarkPalette<String>, ObjectValueProvider<String>
{
	private static final int MAX_LENGTH = 16_384;
	/**
	 * Per-entry cap, so that one long value cannot use up the whole budget.
	 */
	private static final int CHUNK_LIMIT = 4_096;

	private final TextEditingVocabulary source;
	private final StringBuilder builder = new StringBuilder();
	private final HashSet<Long> seenKeys = new HashSet<>();
	private final HashSet<Long> seenValues = new HashSet<>();
	private boolean truncated;

	LimitedTextBuilder(TextEditingVocabulary source)
	{
		this.source = source;
	}

	boolean isTruncated()
	{
		return truncated;
	}

	/**
	 * Returns true only the first time a key is added.
	 */
	boolean markSeen(long key)
	{
		return seenKeys.add(key);
	}

	boolean markVisited(long key)
	{
		return seenValues.add(key);
	}

	void appendLabeled(long key, CodeLineMark mark, CharSequence sequence)
	{
		appendLabeledText(key, mark.choose(this), sequence);
	}

	void appendNamed(long key, NameKey nameKey, CharSequence sequence)
	{
		appendLabeledText(key, nameKey.choose(this), sequence);
	}

	void appendEntry(long key, CharSequence sequence)
	{
		appendPrefix(key);
		appendLimited(sequence, CHUNK_LIMIT);
	}

	String getText()
	{
		return builder.toString();
	}

	private void appendLabeledText(long key, String label, CharSequence sequence)
	{
		appendPrefix(key);
		appendLimited(label, label.length());
		// The value part is skipped when it is null or empty, or when the label already reached
		// the cap.
		if (sequence != null && !truncated && sequence.length() > 0)
		{
			appendLimited(": ", 2);
			appendLimited(sequence, CHUNK_LIMIT);
		}
	}

	private void appendPrefix(long key)
	{
		// The separator goes before every entry except the first.
		if (builder.length() > 0)
			appendLimited("; ", 2);
		String label = PluralFormatter.format(source.getCodeLine(), source.getVariant(), key);
		appendLimited(label, label.length());
		appendLimited(": ", 2);
	}

	private void appendLimited(CharSequence sequence, int limit)
	{
		if (truncated)
			return;
		int length = sequence.length();
		// One character is held back for the ellipsis. For example, with 16,380 characters written
		// and a 10-character piece, available is 3, three characters are copied, the ellipsis
		// makes 16,384 and truncated becomes true.
		int available = MAX_LENGTH - builder.length() - 1;
		int take = Math.min(Math.min(length, limit), available);
		// One fewer character is copied rather than cutting after a high surrogate.
		if (take > 0 && take < length && Character.isHighSurrogate(sequence.charAt(take - 1)))
			take--;
		for (int index = 0; index < take; index++)
		{
			char value = sequence.charAt(index);
			builder.append(value);
		}
		// A cut piece gets an ellipsis. A piece that fit whole but reached the cap gets one on the
		// next check, so capped output ends with a single ellipsis.
		if (take < length)
			builder.append('\u2026');
		truncated = builder.length() >= MAX_LENGTH - 1;
		if (truncated && take == length)
			builder.append('\u2026');
	}

	/**
	 * Numbered accessors over the vocabulary that the palette callbacks below map onto.
	 */
	public String getPhrase0() { return source.getCodeBreakpoint(); }
	public String getPhrase1() { return source.getCodeDisabledBreakpoint(); }
	public String getPhrase2() { return source.getCodeError(); }
	public String getPhrase3() { return source.getCodeWarning(); }
	public String getPhrase4() { return source.getCodeLocked(); }
	public String getPhrase5() { return source.getCodeAdded(); }
	public String getPhrase6() { return source.getCodeModified(); }
	public String getPhrase7() { return source.getCodeDeleted(); }
	public String getPhrase8() { return source.getCodeWeakWarning(); }
	public String getPhrase9() { return source.getCodeTypo(); }

	/**
	 * Palette callbacks map in reverse order onto the phrases: forNone gives the deleted text,
	 * down to forError giving the breakpoint text. The underline kinds take the error, warning,
	 * weak warning and typo texts.
	 */
	@Override public String forNone() { return getPhrase7(); }
	@Override public String forMuted() { return getPhrase6(); }
	@Override public String forSecondary() { return getPhrase5(); }
	@Override public String forPrimary() { return getPhrase4(); }
	@Override public String forHint() { return getPhrase3(); }
	@Override public String forInfo() { return getPhrase2(); }
	@Override public String forWarning() { return getPhrase1(); }
	@Override public String forError() { return getPhrase0(); }
	@Override public String typo() { return getPhrase9(); }
	@Override public String weakWarning() { return getPhrase8(); }
	/**
	 * These return the same texts as forHint and forInfo.
	 */
	@Override public String warning() { return getPhrase3(); }
	@Override public String error() { return getPhrase2(); }
}
