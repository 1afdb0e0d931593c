/*
 * Holds two character buffers, a length and two selection marks, fixed at construction, with a sum
 * of both buffer sizes and a way to zero both buffers in place; the arrays are stored as passed,
 * so clearing them also changes what any other holder of those arrays sees.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Arrays;

final class BufferPair {
    final int length;
    final char[] primaryBuffer, secondaryBuffer;
    final SelectionRange firstMark, secondMark;
    BufferPair(int length, char[] primaryBuffer, char[] secondaryBuffer, SelectionRange firstMark, SelectionRange secondMark) {
        this.length = length;
        this.primaryBuffer = primaryBuffer;
        this.secondaryBuffer = secondaryBuffer;
        this.firstMark = firstMark;
        this.secondMark = secondMark;
    }
    /**
     * The cast widens the sum to long before adding, so two arrays near Integer.MAX_VALUE in size
     * give about 4.29 billion instead of wrapping to a negative int.
     */
    final long totalLength() { return primaryBuffer.length + (long) secondaryBuffer.length; }

    /** Zero both buffers. */
    final void clearBuffers() {
        Arrays.fill(primaryBuffer, '\0');
        Arrays.fill(secondaryBuffer, '\0');
    }
}
