/*
 * Collects bytes in a 64 KiB array and passes them to the underlying stream only when the array
 * fills or on flush. It also counts every byte accepted, so position() gives the offset the next
 * byte will have in the finished output, whether or not it has reached the stream yet.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.io.IOException;
import java.io.OutputStream;

final class BufferedOutput
    {
    private final OutputStream out;
    private final byte[] buffer;
    private int count;
    private long written;

    BufferedOutput(final OutputStream underlying)
        {
        out = underlying;
        buffer = new byte[1 << 16];
        }

    final void write(final byte[] data) throws IOException
        {
        int source = 0;
        while (source < data.length)
            {
            // Copies as much as still fits: starting from an empty array, a 100000-byte write
            // fills 65536 bytes, flushes them, then keeps the other 34464.
            final int chunk = Math.min(data.length - source, buffer.length - count);
            System.arraycopy(data, source, buffer, count, chunk);
            count += chunk;
            source += chunk;
            if (count == buffer.length)
                flushBuffer();
            }
        written += data.length;
        }

    final long position()
        {
        return written;
        }

    final void flush() throws IOException
        {
        flushBuffer();
        out.flush();
        }

    private void flushBuffer() throws IOException
        {
        out.write(buffer, 0, count);
        count = 0;
        }
    }
