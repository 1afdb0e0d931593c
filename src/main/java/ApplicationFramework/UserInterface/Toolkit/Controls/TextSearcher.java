package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.RunWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;

/**
 * Case-insensitive substring search over text content, which is loaded in
 * chunks into a single reusable buffer.
 */
final class TextSearcher
{
	/** Upper bound on the run length loaded per window load. */
	private static final int CHUNK_SIZE = 8192;
	
	/**
	 * The window buffer and its offset are instance state. Concurrent calls on one searcher would
	 * overwrite each other's window.
	 */
	private final TextBuilder buffer = new TextBuilder();
	/**
	 * The distance from the window start to the first match start. It is 1 when loadWindow moved
	 * the start back, and 0 otherwise.
	 */
	private int bufferOffset;
	
	TextSearcher()
	{
	}
	
	/**
	 * Stores every match index into {@code out} and returns the stored count;
	 * stops once {@code out} is full.
	 */
	int indexAll(RunWriter content, String query, long[] out)
	{
		return findAll(content, query, out, 0, 0L, Long.MAX_VALUE, false);
	}
	
	/**
	 * Stores match indices in {@code [from, to)} into {@code out}, starting
	 * at slot {@code count}, and returns the new count; stops once the count
	 * reaches the buffer length or when interruptible and interrupted.
	 */
	int findAll(RunWriter content, String query, long[] out, int count, long from, long to,
			boolean interruptible)
	{
		var queryLength = query.length();
		// The exclusive limit on match starts. For example, content size 10 with a 3-character
		// query allows starts 0 to 7. A query longer than the content makes the limit zero or
		// less, so nothing is scanned.
		var limit = Math.min(to, content.size() - queryLength + 1);
		
		// An already full array returns before any load, so out is never written past its length.
		if (count == out.length)
			return count;
		
		var position = Math.max(0, from);
		
		while (position < limit)
		{
			// Interruption is checked once per window, and the flag is not cleared.
			if (interruptible && Thread.currentThread().isInterrupted())
				return count;
			
			var length = loadWindow(content, queryLength, position, limit);
			
			for (var offset = 0; offset < length; offset++)
			{
				if (matchesAt(offset, query))
				{
					out[count] = position + offset;
					count++;
					
					if (count == out.length)
						return count;
				}
			}
			
			position += length;
		}
		
		return count;
	}
	
	/**
	 * The exclusive upper bound on match start positions for the given query
	 * length, clamped at zero.
	 */
	static long maxMatchStart(RunWriter content, String query)
	{
		// For example, content size 2 with a 5-character query gives 0 rather than -2.
		return Math.max(0, content.size() - query.length() + 1);
	}
	
	long findNext(RunWriter content, String query, long from)
	{
		var size = content.size();
		// The search runs from start to the end and then wraps to the region before start. The
		// result may lie before from. The result is -1 only when nothing matches anywhere.
		var start = Math.clamp(from, 0, size);
		
		var index = scanForward(content, query, start, size);
		
		return index >= 0 ? index : scanForward(content, query, 0, start);
	}
	
	long findIn(RunWriter content, String query, long start, long end)
	{
		// The end is not clamped here. scanForward caps it by the last possible match start.
		return scanForward(content, query, Math.clamp(start, 0, content.size()), end);
	}
	
	long findPrevious(RunWriter content, String query, long from)
	{
		var size = content.size();
		var start = Math.clamp(from, 0, size);
		
		// The last match starting before from is searched first. Wrapping then returns the last
		// match at or after from.
		var index = scanBackward(content, query, 0, start);
		
		return index >= 0 ? index : scanBackward(content, query, start, size);
	}
	
	/**
	 * Scans match starts in {@code [from, to)} along ascending chunks and
	 * returns the start position of the first match, or {@code -1}.
	 */
	private long scanForward(RunWriter content, String query, long from, long to)
	{
		var queryLength = query.length();
		var limit = Math.min(to, content.size() - queryLength + 1);
		var start = from;
		
		while (start < limit)
		{
			var length = loadWindow(content, queryLength, start, limit);
			
			for (var offset = 0; offset < length; offset++)
			{
				if (matchesAt(offset, query))
					return start + offset;
			}
			
			start += length;
		}
		
		return -1;
	}
	
	/**
	 * Scans match starts in {@code [from, to)} along descending chunks and
	 * returns the start position of the last match, or {@code -1}.
	 */
	private long scanBackward(RunWriter content, String query, long from, long to)
	{
		var queryLength = query.length();
		var end = Math.min(to, content.size() - queryLength + 1);
		
		while (end > from)
		{
			// Windows of at most CHUNK_SIZE starts are taken, ending at end. Each window is
			// scanned downward, so the match nearest to end wins.
			var winStart = Math.max(from, end - CHUNK_SIZE);
			
			for (var offset = loadWindow(content, queryLength, winStart, end) - 1; offset >= 0;
					offset--)
			{
				if (matchesAt(offset, query))
					return winStart + offset;
			}
			
			end = winStart;
		}
		
		return -1;
	}
	
	/**
	 * Loads the window of match starts {@code [start, limit)}, truncated to
	 * the chunk size, together with the {@code queryLength - 1} trailing
	 * positions into the reusable buffer, and returns the truncated run
	 * length.
	 *
	 * <p>An end of the window that the content does not contain is moved
	 * outwards by one position.
	 */
	private int loadWindow(RunWriter content, int queryLength, long start, long limit)
	{
		// The cast cannot lose bits, because the value is at most CHUNK_SIZE.
		var length = (int) Math.min(CHUNK_SIZE, limit - start);
		var winStart = content.contains(start) ? start : start - 1;
		// The queryLength - 1 trailing positions let the last start in the window be compared in
		// full. For example, start 0, length 8192 and query length 3 give an end of 8194.
		var winEnd = start + length + queryLength - 1;
		winEnd = content.contains(winEnd) ? winEnd : winEnd + 1;
		this.bufferOffset = (int) (start - winStart);
		content.write(winStart, Math.toIntExact(winEnd - winStart), this.buffer);
		
		return length;
	}
	
	/**
	 * Tests whether the query matches the content at the given buffer offset
	 * into the current window, by per-character comparison.
	 */
	private boolean matchesAt(int offset, String query)
	{
		var chars = this.buffer.getBuffer();
		// The absolute index is the builder's own offset, plus the shift of the window start, plus
		// the start within the window.
		var from = this.buffer.offset() + this.bufferOffset + offset;
		
		for (int index = 0, length = query.length(); index < length; index++)
		{
			if (!charsEqualIgnoreCase(chars[from + index], query.charAt(index)))
				return false;
		}
		
		return true;
	}
	
	private static boolean charsEqualIgnoreCase(char left, char right)
	{
		if (left == right)
			return true;
		
		// Comparing upper cases, then the lower cases of those, also matches characters whose
		// upper cases differ. The comparison is per character, so mappings to several characters
		// never match.
		var leftUpper = Character.toUpperCase(left);
		var rightUpper = Character.toUpperCase(right);
		
		if (leftUpper == rightUpper)
			return true;
		
		return Character.toLowerCase(leftUpper) == Character.toLowerCase(rightUpper);
	}
	
}
