/*
 * Streams a PDF 1.4 document page by page through a BufferedOutput, recording the byte offset of
 * each object for the cross-reference table. Object ids come from newObject(), which reserves a
 * slot with offset -1; beginObject() fills it with the current output position when the object is
 * written. The catalog, page tree and shared resources take ids 1 to 3 up front but are written
 * only by finish(), after every page and picture, because they list ids learnt along the way.
 * Calls must go beginPage, endPage, repeated, then finish once; pictures are added through
 * addImage while pages are drawn and deduplicated by SHA-256.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.PageSize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.Deflater;

final class PdfWriter
    {
    /**
     * Upper bound on the total pixels of distinct pictures in one document, 1073741824.
     */
    static final long MAX_PIXELS = 1L << 30;

    private static final int CATALOG_ID = 1;
    private static final int PAGES_ID = 2;
    private static final int RESOURCES_ID = 3;

    /**
     * Version line and a comment line of bytes above 127, written once before any object.
     */
    private static final byte[] PDF_HEADER = {
        '%', 'P', 'D', 'F', '-', '1', '.', '4', '\n', '%',
        (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'
        };

    private final BufferedOutput out;
    /**
     * Byte offset of each object, indexed by id minus 1; -1 marks an id reserved but not yet
     * written.
     */
    private final List<Long> offsets;
    private final List<Integer> pageIds;
    /**
     * Maps a picture's digest to the id of its image object, so drawing the same picture again
     * reuses one object.
     */
    private final Map<ImageKey, Integer> imageIds;
    /**
     * Image ids in ascending order, so the XObject dictionary lists them in the order they were
     * created.
     */
    private final TreeMap<Integer, Integer> imageObjects;
    /**
     * Marks which of the 256 opacity levels some page used, so finish() writes one graphics state
     * for each.
     */
    private final boolean[] usedAlphas;
    private final Deflater deflater;
    private final MessageDigest digest;
    /**
     * Sum of width times height over distinct pictures only; reused pictures add nothing.
     */
    private long pixelCount;
    private PdfPageWriter openPage;
    private boolean finished;

    /**
     * Reserves ids 1, 2 and 3 before writing the header, matching CATALOG_ID, PAGES_ID and
     * RESOURCES_ID.
     */
    PdfWriter(OutputStream underlying) throws IOException
        {
        offsets = new ArrayList<>();
        pageIds = new ArrayList<>();
        imageIds = new HashMap<>();
        imageObjects = new TreeMap<>();
        usedAlphas = new boolean[256];
        deflater = new Deflater(Deflater.BEST_COMPRESSION);

        out = new BufferedOutput(underlying);

        try { digest = MessageDigest.getInstance("SHA-256"); }
        catch (NoSuchAlgorithmException cause)
            {
            throw new IOException("the platform offers no SHA-256 "
                + "to tell pictures apart", cause);
            }

        for (int i = CATALOG_ID; i <= RESOURCES_ID; ++i)
            newObject();
        out.write(PDF_HEADER);
        }

    /**
     * Only one page may be open at a time, and none after finish().
     */
    PdfGraphics2D beginPage(final PageSize page, final int resolution)
        {
        if (finished)
            throw new IllegalStateException("the document is finished");
        if (openPage != null)
            throw new IllegalStateException("a page is still open");

        openPage = new PdfPageWriter(this, page, resolution);
        return new PdfGraphics2D(openPage);
        }

    void endPage() throws IOException
        {
        final PdfPageWriter page = openPage;
        if (page == null)
            throw new IllegalStateException("no page is open");
        openPage = null;

        // The page's content stream is written as its own compressed object first, so the page
        // dictionary can refer to its id.
        final byte[] content = page.toBytes();
        final int contents = newObject();
        writeStream(contents, "", content, true);

        final int id = newObject();
        final PageSize size = page.getPageSize();
        final StringBuilder text = new StringBuilder(160);
        text.append("<< /Type /Page /Parent ").append(PAGES_ID)
                .append(" 0 R /MediaBox [0 0 ");
        // The MediaBox is the page size in the page's own units, with origin at 0 0.
        PdfNumberFormatter.appendNumber(text, size.getWidth());
        text.append(' ');
        PdfNumberFormatter.appendNumber(text, size.getHeight());
        text.append("] /Resources ").append(RESOURCES_ID)
                .append(" 0 R /Contents ").append(contents).append(" 0 R >>");
        writeObject(id, text);
        pageIds.add(id);
        }

    /**
     * Writes the page tree, resources and catalog, then the cross-reference table and trailer, and
     * flushes; the writer is unusable afterwards.
     */
    void finish() throws IOException
        {
        if (finished)
            throw new IllegalStateException("the document is finished");
        if (openPage != null)
            throw new IllegalStateException("a page is still open");
        if (pageIds.isEmpty())
            throw new IllegalStateException("a document holds at least one page");
        finished = true;
        // The deflater is released here, so no stream may be written after this point.
        deflater.end();

        final int pages = pageIds.size();
        final StringBuilder list = new StringBuilder(32 + pages * 10);
        list.append("<< /Type /Pages /Kids [");
        for (final int id : pageIds)
            list.append(id).append(" 0 R ");
        list.append("] /Count ").append(pages).append(" >>");
        writeObject(PAGES_ID, list);
        writeObject(RESOURCES_ID, resourcesDictionary());
        writeObject(CATALOG_ID, new StringBuilder("<< /Type /Catalog /Pages ")
                .append(PAGES_ID).append(" 0 R >>"));

        // Every object is written by now, so the current position is where the xref table starts.
        final long xrefPosition = out.position();
        // One more than the object count, for the free entry of object 0 that every xref table
        // begins with.
        final int entries = offsets.size() + 1;
        final StringBuilder table = new StringBuilder(64 + entries * 20);
        table.append("xref\n0 ").append(entries).append('\n');
        table.append("0000000000 65535 f\r\n");
        for (int i = 0; i < offsets.size(); ++i)
            {
            final long offset = offsets.get(i);
            if (offset < 0)
                throw new IllegalStateException("object " + (i + 1)
                    + " was reserved but never written");
            // Offsets are zero-padded to ten digits: offset 15 becomes "0000000015 00000 n".
            final String digits = Long.toString(offset);
            for (int pad = digits.length(); pad < 10; ++pad)
                table.append('0');
            table.append(digits).append(" 00000 n\r\n");
            }
        table.append("trailer\n<< /Size ").append(entries)
                .append(" /Root ").append(CATALOG_ID).append(" 0 R >>\n");
        table.append("startxref\n").append(xrefPosition).append("\n%%EOF\n");
        write(table);
        out.flush();
        }

    /**
     * Answers the resource name of an image object holding the ARGB pixels, writing a new object
     * only for a picture not seen before.
     */
    String addImage(final int width, final int height, final int[] argb,
                    final boolean smooth) throws IOException
        {
        // The digest covers width, height, the smoothing flag and every pixel big-endian, so the
        // same pixels at another size or smoothing make a different key.
        digest.reset();
        final byte[] head = new byte[9];
        putInt(head, 0, width);
        putInt(head, 4, height);
        head[8] = smooth ? (byte) 1 : (byte) 0;
        digest.update(head);
        final byte[] block = new byte[4096];
        int fill = 0;
        for (final int pixel : argb)
            {
            putInt(block, fill, pixel);
            fill += 4;
            if (fill == block.length)
                {
                digest.update(block, 0, fill);
                fill = 0;
                }
            }
        digest.update(block, 0, fill);

        final ImageKey key = new ImageKey(digest.digest());
        final Integer cached = imageIds.get(key);
        if (cached != null)
            return resourceName(cached);
        // Counted only for new pictures, before anything is written, so exceeding the limit fails
        // without writing this picture.
        pixelCount += (long) width * height;
        if (pixelCount > MAX_PIXELS)
            throw new IOException("the document's pictures "
                + "exceed " + MAX_PIXELS + " pixels");

        // Three bytes per pixel for red, green and blue; multiplyExact throws instead of wrapping
        // for huge inputs.
        final byte[] colors = new byte[Math.multiplyExact(argb.length, 3)];
        final byte[] alphas = new byte[argb.length];
        boolean translucent = false;
        for (int p = 0; p < argb.length; ++p)
            {
            final int pixel = argb[p];
            final int c = p * 3;
            colors[c] = (byte) (pixel >>> 16);
            colors[c + 1] = (byte) (pixel >>> 8);
            colors[c + 2] = (byte) pixel;
            alphas[p] = (byte) (pixel >>> 24);
            if (alphas[p] != (byte) 0xFF)
                translucent = true;
            }

        final String interpolate = smooth ? " /Interpolate true" : "";
        String mask = "";
        // A soft mask is written only when some pixel is not fully opaque; an opaque picture has
        // no alpha object.
        if (translucent)
            {
            final int alpha = newObject();
            writeStream(alpha, "/Type /XObject /Subtype /Image /Width " + width
                + " /Height " + height
                + " /ColorSpace /DeviceGray /BitsPerComponent 8"
                + interpolate, alphas, true);
            mask = " /SMask " + alpha + " 0 R";
            }

        // The colour image is created after its mask, so it always has the higher id.
        final int id = newObject();
        writeStream(id, "/Type /XObject /Subtype /Image /Width " + width
            + " /Height " + height
            + " /ColorSpace /DeviceRGB /BitsPerComponent 8"
            + interpolate + mask, colors, true);
        imageIds.put(key, id);
        imageObjects.put(id, id);
        return resourceName(id);
        }

    /**
     * Answers the name of a graphics state for an opacity of 0 to 255 and records it for the
     * resources dictionary.
     */
    String alphaState(final int alpha)
        {
        if (alpha < 0 || alpha > 255)
            throw new IllegalArgumentException("alpha must lie from 0 to 255: " + alpha);
        usedAlphas[alpha] = true;
        return "/A" + alpha;
        }

    int pageCount()
        {
        return pageIds.size();
        }

    private static String resourceName(final int id)
        {
        return "/P" + id;
        }

    /**
     * Builds the one resources dictionary that every page shares, naming each picture /P plus its
     * id and each used opacity /A plus its level.
     */
    private StringBuilder resourcesDictionary()
        {
        final StringBuilder text = new StringBuilder(256);
        text.append("<< /ProcSet [/PDF /ImageC /ImageB]");
        if (!imageObjects.isEmpty())
            {
            text.append(" /XObject <<");
            for (final int id : imageObjects.keySet())
                {
                final String name = resourceName(id);
                text.append(' ').append(name)
                        .append(' ').append(id).append(" 0 R");
                }
            text.append(" >>");
            }

        boolean states = false;
        for (final boolean used : usedAlphas)
            states |= used;
        if (states)
            {
            text.append(" /ExtGState <<");
            for (int alpha = 0; alpha < usedAlphas.length; ++alpha)
                if (usedAlphas[alpha])
                    {
                    text.append(" /A").append(alpha).append(" << /ca ");
                    // Both fill and stroke opacity take the level over 255: /A128 gets 128/255,
                    // about 0.502.
                    final double value = alpha / 255.0;
                    PdfNumberFormatter.appendNumber(text, value);
                    text.append(" /CA ");
                    PdfNumberFormatter.appendNumber(text, value);
                    text.append(" >>");
                    }
            text.append(" >>");
            }
        text.append(" >>");
        return text;
        }

    /**
     * Reserves the next id, which is the new list size, so ids start at 1 and rise by one.
     */
    private int newObject()
        {
        offsets.add(-1L);
        return offsets.size();
        }

    /**
     * Fails if the id was written before, so each object is emitted exactly once.
     */
    private void beginObject(final int id) throws IOException
        {
        final int index = id - 1;
        if (offsets.get(index) >= 0)
            throw new IllegalStateException("object " + id + " is written already");
        final long offset = out.position();
        offsets.set(index, offset);
        write(id + " 0 obj\n");
        }

    private void writeObject(final int id, final CharSequence body)
            throws IOException
        {
        beginObject(id);
        write(body);
        write("\nendobj\n");
        }

    /**
     * Compression happens before beginObject, so the /Length entry can give the exact size of the
     * bytes written.
     */
    private void writeStream(final int id, final String extra,
                             final byte[] content, final boolean compress)
            throws IOException
        {
        final byte[] data = compress ? deflate(content) : content;
        beginObject(id);
        final StringBuilder dictionary = new StringBuilder(extra.length() + 64);
        dictionary.append("<< ");
        if (!extra.isEmpty())
            dictionary.append(extra).append(' ');
        if (compress)
            dictionary.append("/Filter /FlateDecode ");
        dictionary.append("/Length ").append(data.length).append(" >>\nstream\n");
        write(dictionary);
        out.write(data);
        write("\nendstream\nendobj\n");
        }

    private byte[] deflate(final byte[] raw)
        {
        deflater.reset();
        deflater.setInput(raw);
        deflater.finish();
        final ByteArrayOutputStream result =
            new ByteArrayOutputStream(Math.max(64, raw.length / 4));
        final byte[] buffer = new byte[16384];
        // Drains the deflater in 16 KiB steps until all the input is compressed.
        while (!deflater.finished())
            result.write(buffer, 0, deflater.deflate(buffer));
        return result.toByteArray();
        }

    private void write(final CharSequence text) throws IOException
        {
        // Object syntax is written byte for byte as ISO-8859-1
        final byte[] bytes = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes);
        }

    /**
     * Stores value big-endian at four bytes from at.
     */
    private static void putInt(final byte[] target, final int at, final int value)
        {
        target[at] = (byte) (value >>> 24);
        target[at + 1] = (byte) (value >>> 16);
        target[at + 2] = (byte) (value >>> 8);
        target[at + 3] = (byte) value;
        }
    }
