/*
 * Truncating text sink: each append path forwards to an internal TextBuilder only as many
 * characters as the limit still allows, and drops the rest. The room left is derived on each call
 * as the limit minus the builder length, clamped at zero, so it shrinks as writes land. UTF-8
 * regions are written back through this same sink, so they are trimmed by the same character
 * rules.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;
import java.util.Objects;

/**
 * A text sink that keeps at most a fixed number of characters and drops the
 * rest of what is written to it.
 */
final class LimitedTextBuffer implements TextSink
{
	/**
	 * Longest UTF-8 encoding of one character; appendRegion uses it to size how many region bytes
	 * it lets through.
	 */
	private static final int MAX_UTF8_BYTES_PER_CHAR = 4;
	
	private final TextBuilder buffer = new TextBuilder();
	private final int limit;
	
	LimitedTextBuffer(int limit)
	{
		if (limit < 0)
			throw new IllegalArgumentException("limit must be non-negative");
		
		this.limit = limit;
	}
	
	@Override
	public void begin()
	{
		this.buffer.begin();
	}
	
	@Override
	public int length()
	{
		return this.buffer.length();
	}
	
	@Override
	public void append(char character)
	{
		if (remainingCapacity() > 0)
			this.buffer.append(character);
	}
	
	@Override
	public void appendSequence(CharSequence value)
	{
		Objects.requireNonNull(value, "value");
		
		var count = Math.min(remainingCapacity(), value.length());
		for (var index = 0; index < count; index++)
		{
			var character = value.charAt(index);
			this.buffer.append(character);
		}
	}
	
	@Override
	public void appendChars(char[] buffer, int offset, int length)
	{
		Objects.requireNonNull(buffer, "characters");
		
		// Comparing offset against buffer.length - length avoids the overflow that offset + length
		// could hit; the ASCII and UTF-8 checks below use the same form.
		if (offset < 0 || length < 0 || offset > buffer.length - length)
			throw new IndexOutOfBoundsException("Invalid character range");
		
		var count = Math.min(remainingCapacity(), length);
		this.buffer.appendChars(buffer, offset, count);
	}
	
	@Override
	public void appendAscii(byte[] buffer, int offset, int length)
	{
		Objects.requireNonNull(buffer, "bytes");
		
		if (offset < 0 || length < 0 || offset > buffer.length - length)
			throw new IndexOutOfBoundsException("Invalid ASCII range");
		
		var count = Math.min(remainingCapacity(), length);
		this.buffer.appendAscii(buffer, offset, count);
		
		// The dropped tail is still checked for non-ASCII bytes after the kept prefix has been
		// appended, so a throw leaves that prefix in the buffer. With limit 3, an empty buffer and
		// 5 bytes, bytes 0 to 2 are kept and bytes 3 and 4 are only checked.
		var end = offset + length;
		for (var index = offset + count; index < end; index++)
		{
			if ((buffer[index] & 0xff) > 0x7f)
				throw new IllegalArgumentException("Non-ASCII byte at index " + index);
		}
	}
	
	/**
	 * Lets the region write at most as many bytes as the remaining capacity
	 * plus one character can take in UTF-8.
	 */
	@Override
	public void appendRegion(Utf8Text text, int offset, int length)
	{
		Objects.requireNonNull(text, "region");
		var size = text.capacity();
		
		if (offset < 0 || length < 0 || offset > size - length)
			throw new IndexOutOfBoundsException("Invalid UTF-8 range: " + offset + ", " + length);
		
		// With two characters of room the bound is 4 * 3 = 12 bytes. The long arithmetic keeps a
		// large limit from overflowing, and taking the minimum with the int length lets toIntExact
		// succeed.
		var rawBound = (long) MAX_UTF8_BYTES_PER_CHAR * (remainingCapacity() + 1L);
		var bound = Math.min(length, rawBound);
		// The region writes back into this sink, so its append methods trim to the remaining
		// capacity again.
		text.writeTo(offset, Math.toIntExact(bound), this);
	}
	
	TextBuilder getBuffer()
	{
		return this.buffer;
	}
	
	private int remainingCapacity()
	{
		return Math.max(0, this.limit - this.buffer.length());
	}
	
}
