package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** Bounded sink supplied to a {@link CompletionProvider} for publishing suggestions.
 *
 * <p>Text longer than {@link #MAX_TEXT_LENGTH} is cut without splitting a surrogate pair.</p>
 */
public final class CompletionList
{
	/** Maximum number of suggestions retained from a completion request. */
	public static final int MAX_ITEMS = 1 << 10;
	/** Maximum length, in UTF-16 code units, of retained text. */
	public static final int MAX_TEXT_LENGTH = 1 << 10;

	private final List<String> labels = new ArrayList<>();
	private final List<String> details = new ArrayList<>();
	private final List<ImageSource> items = new ArrayList<>();
	/**
	 * Keys are kept parallel to labels by index. The array starts at 16 and doubles up to
	 * MAX_ITEMS.
	 */
	private long[] positions = new long[16];
	private boolean isOpen;
	// Creates the provider-facing result sink.
	CompletionList() {}

	/** Adds a suggestion and reports whether the bounded list had room for it. */
	public boolean add(long key, CharSequence text)
	{
		return addItem(key, text, "", null);
	}

	/** Adds a suggestion with a detail and an optional image; blank text is skipped. */
	public boolean addItem(long key, CharSequence text, CharSequence detail, ImageSource image)
	{
		Objects.requireNonNull(text, "text");
		Objects.requireNonNull(detail, "detail");
		// Adding is allowed only between open and close.
		if (!isOpen)
			throw new IllegalStateException("a completion list is valid only during its source's call");
		int value = labels.size();
		// A full list returns false before any text is truncated.
		if (value >= MAX_ITEMS)
			return false;
		String phrase = truncateText(text);
		// Blank text, after truncation, is dropped but still reported as accepted, so callers keep
		// adding.
		if (phrase.isBlank())
			return true;
		String handler = truncateText(detail);
		if (value == positions.length)
		{
			// Grows 16, 32 and so on up to 1024; the cap equals MAX_ITEMS, so the array never
			// outgrows the list.
			int selectionStart = Math.min(value * 2, MAX_ITEMS);
			positions = Arrays.copyOf(positions, selectionStart);
		}
		positions[value] = key;
		labels.add(phrase);
		details.add(handler);
		items.add(image);
		return true;
	}

	/** Returns the number of suggestions currently retained. */
	public int getCount()
	{
		return labels.size();
	}

	// Never split a surrogate pair.
	private static String truncateText(CharSequence text)
	{
		int selectionLength = text.length();
		int selectionEnd = Math.min(selectionLength, MAX_TEXT_LENGTH);
		// A cut that would end on a high surrogate keeps MAX_TEXT_LENGTH - 1 units.
		if (selectionEnd < selectionLength && Character.isHighSurrogate(text.charAt(selectionEnd - 1)))
			selectionEnd--;
		return text.subSequence(0, selectionEnd).toString();
	}
	// Opens the sink, dropping earlier suggestions.
	void open()
	{
		// positions is not cleared; getPositions reads only the first labels.size() entries.
		clearItems();
		isOpen = true;
	}
	// Returns a copy of the accepted labels.
	List<String> getLabels()
	{
		return List.copyOf(labels);
	}
	// Returns a copy of the accepted details.
	List<String> getDetails()
	{
		return List.copyOf(details);
	}
	// Returns the accepted images.
	ImageSource[] getItems()
	{
		ImageSource[] images = new ImageSource[items.size()];
		return items.toArray(images);
	}
	// Returns the keys of the accepted suggestions.
	long[] getPositions()
	{
		int count = labels.size();
		return Arrays.copyOf(positions, count);
	}
	// Closes the sink and drops the accepted suggestions.
	void close()
	{
		isOpen = false;
		clearItems();
	}
	// Drops the accepted suggestions.
	private void clearItems()
	{
		labels.clear();
		details.clear();
		items.clear();
	}
}
