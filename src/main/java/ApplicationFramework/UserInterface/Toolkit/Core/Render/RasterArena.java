/*
 * Holds an immutable run of pixels in one of two forms: a compact arena with its own pixel array,
 * or a table of shared payloads laid end to end, with each payload's starting offset precomputed.
 * Reads, copies, slices and equality checks all locate a position by binary search over those
 * starting offsets and then walk forward payload by payload. Slicing shares a payload only when
 * the requested range is exactly one whole payload; any other range becomes a compact copy.
 * Payload creation and the hint-based payload lookup are kept package-private.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;

/**
 * Immutable run of raster pixels.
 *
 * <p>An arena either owns a private copy of its pixel data or refers to a
 * small table of shared payloads, at most {@link #MAX_PAYLOAD_COUNT} of them,
 * laid out back to back.</p>
 */
public final class RasterArena {
    static final int MAX_PAYLOAD_COUNT = 4096;
    private static final int SEARCH_RADIUS = 8;
    /**
     * Shared zero-length compact arena; every factory and slice returns this instance for an empty
     * range.
     */
    private static final RasterArena EMPTY = new RasterArena(new int[0]);

    /**
     * Non-null only in the compact form, and then payloads and payloadStarts are null, so each
     * method tests one of these to pick its path.
     */
    private final int[] pixels;
    private final RasterPayload[] payloads;
    /**
     * payloadStarts[i] is the arena offset where payloads[i] begins; it starts at 0 and never
     * decreases, which the binary search relies on.
     */
    private final int[] payloadStarts;
    private final int length;

    private RasterArena(int[] pixels) {
        this.pixels = pixels;
        this.payloads = null;
        this.payloadStarts = null;
        this.length = pixels.length;
    }

    private RasterArena(RasterPayload[] payloads, int[] payloadStarts, int length) {
        this.pixels = null;
        this.payloads = payloads;
        this.payloadStarts = payloadStarts;
        this.length = length;
    }

    static RasterArena empty() {
        return EMPTY;
    }

    static RasterArena fromPixels(int[] source, int offset, int length) {
        Objects.requireNonNull(source, "pixels");
        // Written as offset > source.length - length so that offset + length cannot overflow; for
        // example, offset 3 and length 5 on a 7-element source fails because 3 > 2.
        if (offset < 0 || length < 0 || offset > source.length - length) {
            throw new IndexOutOfBoundsException("Invalid raster range");
        }
        if (length == 0) return EMPTY;
        // Copies the range, so later writes to the caller's array do not reach this arena.
        int[] pixels = Arrays.copyOfRange(source, offset, offset + length);
        return new RasterArena(pixels);
    }

    static RasterArena fromPayloads(
        RasterPayload[] sourcePayloads,
        int payloadCount,
        int length
    ) {
        Objects.requireNonNull(sourcePayloads, "payloads");
        if (payloadCount < 0 || payloadCount > sourcePayloads.length) {
            throw new IndexOutOfBoundsException("Invalid raster payload range");
        }
        if (payloadCount == 0) {
            if (length != 0) {
                throw new IllegalArgumentException(
                    "an empty raster payload table must have zero length"
                );
            }
            return EMPTY;
        }
        if (payloadCount > MAX_PAYLOAD_COUNT) {
            throw new IllegalArgumentException(
                "raster payload count exceeds the structural retention limit"
            );
        }
        if (length <= 0) {
            throw new IllegalArgumentException(
                "a non-empty raster payload table must have positive length"
            );
        }

        // Only the first payloadCount entries are copied, and a shorter source array has already
        // been rejected above.
        RasterPayload[] payloads = Arrays.copyOf(sourcePayloads, payloadCount);
        int[] starts = new int[payloadCount];
        int offset = 0;
        for (int i = 0; i < payloadCount; i++) {
            RasterPayload payload = Objects.requireNonNull(
                payloads[i],
                "payloads contains null"
            );
            starts[i] = offset;
            // Running sum of lengths. For payload lengths 3 and 5 the starts become {0, 3} and the
            // total must equal 8. addExact throws ArithmeticException instead of wrapping if the
            // total passes Integer.MAX_VALUE.
            offset = Math.addExact(offset, payload.length());
        }
        if (offset != length) {
            throw new IllegalArgumentException(
                "raster payload lengths do not cover the complete arena"
            );
        }
        return new RasterArena(payloads, starts, length);
    }

    static RasterPayload createPayload(
        int[] ownedPixels,
        RasterSurface source,
        long deviceIdentity,
        int epoch,
        int sourceVersion,
        Rect sourceBounds
    ) {
        int[] pixels = Objects.requireNonNull(ownedPixels, "ownedPixels");
        RasterSurface payloadSource = Objects.requireNonNull(source, "source");
        Rect bounds = Objects.requireNonNull(sourceBounds, "sourceRectangle");
        if (pixels.length == 0) {
            throw new IllegalArgumentException("raster payload must not be empty");
        }
        return new RasterPayload(
            pixels,
            new WeakReference<>(payloadSource),
            deviceIdentity,
            epoch,
            sourceVersion,
            bounds.x(),
            bounds.y(),
            bounds.width(),
            bounds.height()
        );
    }

    public int getLength() {
        return length;
    }

    public void copyPixels(
        int sourceStart,
        int[] destination,
        int destinationStart,
        int length
    ) {
        Objects.requireNonNull(destination, "destination");
        checkRange(sourceStart, length, this.length, "raster source");
        checkRange(destinationStart, length, destination.length, "raster destination");
        // Returns early so that an empty copy never runs the payload search.
        if (length == 0) return;

        if (pixels != null) {
            System.arraycopy(pixels, sourceStart, destination, destinationStart, length);
            return;
        }

        // With starts {0, 3} and lengths {3, 5}, copying 4 pixels from offset 2 starts at payload
        // 0 with payloadOffset 2 and count 1, then moves to payload 1 with payloadOffset 0 and
        // count 3.
        int payloadIndex = searchPayloadIndex(sourceStart);
        int sourceOffset = sourceStart;
        int destinationOffset = destinationStart;
        int remaining = length;
        while (remaining != 0) {
            RasterPayload payload = payloads[payloadIndex];
            int payloadOffset = sourceOffset - payloadStarts[payloadIndex];
            int count = Math.min(payload.length() - payloadOffset, remaining);
            payload.copyPixels(payloadOffset, destination, destinationOffset, count);
            sourceOffset = Math.addExact(sourceOffset, count);
            destinationOffset = Math.addExact(destinationOffset, count);
            remaining -= count;
            payloadIndex++;
        }
    }

    public int[] readPixels(int start, int length) {
        // Checking the range before allocating means a negative length raises
        // IndexOutOfBoundsException, not NegativeArraySizeException.
        checkRange(start, length, this.length, "raster source");
        int[] pixels = new int[length];
        copyPixels(start, pixels, 0, length);
        return pixels;
    }

    public RasterArena slice(int start, int length) {
        checkRange(start, length, this.length, "raster source");
        if (length == 0) return EMPTY;

        // A compact arena always yields -1 here, so slicing it always copies.
        int payloadIndex = payloads == null ? -1 : findPayloadIndex(start, length);
        if (payloadIndex < 0) {
            // The range spans more than one payload or only part of one, so its pixels are copied
            // into a new compact arena.
            return new RasterArena(readPixels(start, length));
        }
        RasterPayload payload = payloads[payloadIndex];
        // The range is one whole payload, so the new arena shares that payload instance instead of
        // copying pixels.
        return new RasterArena(
            new RasterPayload[] { payload },
            new int[] { 0 },
            length
        );
    }

    public boolean pixelsEqual(
        int sourceStart,
        int length,
        RasterArena other,
        int otherStart
    ) {
        RasterArena right = Objects.requireNonNull(other, "other");
        checkRange(sourceStart, length, this.length, "raster source");
        checkRange(otherStart, length, right.length, "other raster source");
        if (length == 0) return true;

        // In a compact arena the single pixel array is treated as payload 0 starting at 0, so one
        // loop handles every mix of compact and payload arenas.
        int leftIndex = payloadIndexAt(sourceStart);
        int rightIndex = right.payloadIndexAt(otherStart);
        int leftOffset = sourceStart - payloadStart(leftIndex);
        int rightOffset = otherStart - right.payloadStart(rightIndex);
        int remaining = length;
        while (remaining != 0) {
            int[] leftPixels = payloadPixels(leftIndex);
            int[] rightPixels = right.payloadPixels(rightIndex);
            // Each step compares only up to the end of whichever current piece ends first. For
            // example, with 2 pixels left on the left side and 5 on the right, the step compares 2
            // pixels.
            int count = Math.min(remaining, Math.min(
                payloadLength(leftIndex) - leftOffset,
                right.payloadLength(rightIndex) - rightOffset
            ));
            int leftEnd = Math.addExact(leftOffset, count);
            int rightEnd = Math.addExact(rightOffset, count);
            boolean equal =
                (leftPixels == rightPixels && leftOffset == rightOffset)
                    || Arrays.equals(
                        leftPixels,
                        leftOffset,
                        leftEnd,
                        rightPixels,
                        rightOffset,
                        rightEnd
                    );
            if (!equal) return false;
            remaining -= count;
            leftOffset += count;
            rightOffset += count;
            // Once a piece is used up, the walk moves to the next payload at offset 0; the right
            // side advances on its own.
            if (leftOffset == leftPixels.length) {
                leftIndex++;
                leftOffset = 0;
            }
            if (rightOffset == rightPixels.length) {
                rightIndex++;
                rightOffset = 0;
            }
        }
        return true;
    }

    /** Looks for a matching payload, searching outward from the index hint. */
    RasterPayload findPayload(
        int indexHint,
        RasterSurface source,
        long deviceIdentity,
        int epoch,
        int sourceVersion,
        Rect sourceBounds,
        int retentionGeneration
    ) {
        // A hint outside 0..MAX_PAYLOAD_COUNT-1, or a compact arena, yields null without
        // searching.
        if (payloads == null || indexHint < 0 || indexHint >= MAX_PAYLOAD_COUNT) return null;
        // Tries the hint first, then alternates below and above it up to SEARCH_RADIUS away. For
        // hint 5 the order is 5, 4, 6, 3, 7, and so on, skipping indexes outside the table.
        for (int radius = 0; radius <= SEARCH_RADIUS; radius++) {
            int low = indexHint - radius;
            if (low >= 0 && low < payloads.length) {
                RasterPayload payload = payloads[low];
                if (payload.matches(
                    source, deviceIdentity, epoch, sourceVersion, sourceBounds,
                    retentionGeneration
                )) return payload;
            }
            int high = indexHint + radius;
            // radius > 0 keeps the hint itself from being checked twice.
            if (radius > 0 && high < payloads.length) {
                RasterPayload payload = payloads[high];
                if (payload.matches(
                    source, deviceIdentity, epoch, sourceVersion, sourceBounds,
                    retentionGeneration
                )) return payload;
            }
        }
        return null;
    }

    boolean isCompact() {
        return payloads == null;
    }

    boolean sharesPayload(
        int sourceStart,
        int length,
        RasterArena other,
        int otherStart
    ) {
        // Only payload-backed arenas can share; if either side is compact or other is null, the
        // answer is false.
        if (payloads == null || other == null || other.payloads == null) return false;
        int leftIndex = findPayloadIndex(sourceStart, length);
        if (leftIndex < 0) return false;
        int rightIndex = other.findPayloadIndex(otherStart, length);
        // Both ranges must each be exactly one whole payload, and those payloads must be the same
        // instance, not merely equal in content.
        return rightIndex >= 0 && payloads[leftIndex] == other.payloads[rightIndex];
    }

    int payloadCount() {
        return payloads == null ? 0 : payloads.length;
    }

    Object payloadAt(int index) {
        if (payloads == null) {
            throw new IllegalStateException(
                "compact raster arenas have no retained payload identities"
            );
        }
        return payloads[index];
    }

    /**
     * Throws on a compact arena; the index must already be valid for the payload table.
     */
    void releaseHint(int index) {
        if (payloads == null) {
            throw new IllegalStateException("compact raster arenas have no source hints");
        }
        payloads[index].releaseHint();
    }

    /** Index of the payload covering exactly the given range, or -1. */
    private int findPayloadIndex(int start, int length) {
        // Throws on a bad range before the empty check below returns -1.
        checkRange(start, length, this.length, "raster payload");
        if (length == 0 || start == this.length) return -1;
        int index = searchPayloadIndex(start);
        return payloadStarts[index] == start
            && payloads[index].length() == length ? index : -1;
    }

    /** Binary search for the last payload starting at or before the offset. */
    private int searchPayloadIndex(int start) {
        int low = 0;
        int high = payloadStarts.length - 1;
        while (low <= high) {
            // + binds tighter than >>>, so this is (low + high) >>> 1. The unsigned shift still
            // gives the right midpoint if the sum overflows.
            int middle = low + high >>> 1;
            if (payloadStarts[middle] <= start) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        // Returns the last index whose start is at or below the offset. With starts {0, 3} and
        // offset 4, low moves to 1 and then 2, and high stays 1. Because payloadStarts[0] is 0,
        // any offset of 0 or more gives an index of at least 0.
        return high;
    }

    private int payloadIndexAt(int start) {
        return pixels == null ? searchPayloadIndex(start) : 0;
    }

    private int payloadStart(int index) {
        return pixels == null ? payloadStarts[index] : 0;
    }

    private int payloadLength(int index) {
        return pixels == null ? payloads[index].length() : pixels.length;
    }

    private int[] payloadPixels(int index) {
        // Reads the payload's backing array directly, with no copy, so equality checks can compare
        // arrays in place.
        return pixels == null ? payloads[index].pixels : pixels;
    }

    private static void checkRange(int offset, int length, int available, String label) {
        // Same overflow-free form as in fromPixels; an offset equal to available is accepted only
        // when length is 0.
        if (offset < 0 || length < 0 || offset > available - length) {
            throw new IndexOutOfBoundsException("Invalid " + label + " range");
        }
    }
}
