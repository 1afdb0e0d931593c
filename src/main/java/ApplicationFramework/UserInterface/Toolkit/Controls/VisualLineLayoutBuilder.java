/*
 * Gathers visual lines in two growable parallel arrays and copies them, trimmed, into a
 * VisualLineLayout; build rejects a layout with no lines.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Arrays;

final class VisualLineLayoutBuilder {

        private final int textLength;
        private int[] starts = new int[16];
        private int[] lengths = new int[16];
        private int count;

        VisualLineLayoutBuilder(int textLength) {
            this.textLength = textLength;
        }

        void addLine(int start, int length) {
            // Checks start + length <= textLength in the form start <= textLength - length, which
            // avoids the int overflow that the sum could hit.
            if (start >= 0 && length >= 0 && start <= this.textLength - length) {
                this.ensureCapacity(this.count + 1);
                this.starts[this.count] = start;
                this.lengths[this.count] = length;
                ++this.count;
            } else {
                throw new IllegalArgumentException("invalid visual flow range");
            }
        }

        VisualLineLayout build() {
            if (this.count == 0) {
                throw new IllegalStateException("visual flow must contain a line");
            } else {
                // The arrays are copied trimmed to count, so later addLine calls do not affect a
                // layout already built.
                int[] lineStarts = Arrays.copyOf(this.starts, this.count);
                int[] lineLengths = Arrays.copyOf(this.lengths, this.count);
                return new VisualLineLayout(this.textLength, lineStarts, lineLengths);
            }
        }

        private void ensureCapacity(int required) {
            if (required > this.starts.length) {
                // Grows by half plus one, from 16 to 25 to 38; lengths grows in step, so both
                // arrays keep the same size.
                int capacity = Math.max(required, this.starts.length + (this.starts.length >> 1) + 1);
                this.starts = Arrays.copyOf(this.starts, capacity);
                this.lengths = Arrays.copyOf(this.lengths, capacity);
            }
        }
    }
