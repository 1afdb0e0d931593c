/*
 * Holds text wrapped into visual lines as parallel arrays of starts and lengths, and builds them
 * in two ways. split cuts each flow line into chunks of at most maxLength chars. layout re-wraps
 * existing lines to a pixel width using a measurer. Both prefer word boundaries, step back rather
 * than cut between a surrogate pair in the cases they check, and add lines through
 * VisualLineLayoutBuilder. Queries map line numbers to starts and lengths, and map text positions
 * back to lines.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LayoutAttributes;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;

final class VisualLineLayout {

        /**
         * First probe length in findFitLength, before doubling.
         */
        private static final int SEARCH_CHUNK = 16;
        private final int textLength;
        private final int[] lineStarts;
        private final int[] lineLengths;

        VisualLineLayout(int textLength, int[] lineStarts, int[] lineLengths) {
            this.textLength = textLength;
            this.lineStarts = lineStarts;
            this.lineLengths = lineLengths;
        }

        static VisualLineLayout split(TextFlowLayout flow, char[] chars, int offset, int maxLength, WordBoundaryFinder boundaries) {
            int length = flow.getTextLength();
            VisualLineLayoutBuilder builder = new VisualLineLayoutBuilder(length);
            int lineCount = flow.getLineCount();
            // Line starts are relative to offset, while limit is the absolute end of the text and
            // is passed on for boundary lookups.
            int limit = offset + length;

            for(int line = 0; line < lineCount; ++line) {
                int start = flow.getStart(line);
                int lineLength = flow.getLength(line);
                // Empty flow lines are kept as empty visual lines, so blank lines survive the
                // split.
                if (lineLength == 0) {
                    builder.addLine(start, 0);
                } else {
                    splitRun(builder, new LineRun(chars, offset, limit, start, lineLength), maxLength, boundaries);
                }
            }

            return builder.build();
        }

        private static void splitRun(VisualLineLayoutBuilder builder, LineRun run, int maxLength, WordBoundaryFinder boundaries) {
            char[] chars = run.chars();
            int base = run.base();
            int start = run.start();
            int length = run.length();

            int count;
            int remaining;
            for(int done = 0; done < length; done += count) {
                remaining = length - done;
                count = Math.min(maxLength, remaining);
                int from = base + start + done;
                int to = from + count;
                if (count < remaining) {
                    // The lookup returns an absolute index: with maxLength 10 the cut is at
                    // from+10, and if the lookup returns from+7 the chunk shrinks to 7 chars.
                    int boundary = boundaries.getWordLength(chars, run.limit(), to);
                    if (boundary > from) {
                        count = boundary - from;
                    } else if (Character.isLowSurrogate(chars[to])) {
                        --count;
                    }
                }

                // For example, with maxLength 1 at a surrogate pair and no boundary, count drops
                // from 1 to 0 and the loop could never advance.
                if (count <= 0) {
                    throw new IllegalStateException("scalar-safe visual line split made no progress");
                }

                builder.addLine(start + done, count);
            }

        }

        VisualLineLayout layout(TextMeasurer2 measurer, Font2 font, char[] chars, int offset, int maxWidth, WordBoundaryFinder boundaries) {
            return this.layout(measurer, font, chars, offset, maxWidth, boundaries, LayoutAttributes.EMPTY);
        }

        VisualLineLayout layout(TextMeasurer2 measurer, Font2 font, char[] chars, int offset, int maxWidth, WordBoundaryFinder boundaries, LayoutAttributes styles) {
            // A non-positive width returns the current layout unchanged.
            if (maxWidth <= 0) {
                return this;
            } else {
                VisualLineLayoutBuilder builder = new VisualLineLayoutBuilder(this.textLength);
                int limit = offset + this.textLength;

                for(int line = 0; line < this.lineStarts.length; ++line) {
                    int start = this.lineStarts[line];
                    int remaining = this.lineLengths[line];
                    if (remaining == 0) {
                        builder.addLine(start, 0);
                    }

                    while(remaining > 0) {
                        int from = offset + start;
                        // Finds the longest prefix that fits maxWidth, measured with the style
                        // slice for the rest of the line.
                        int count = findFitLength(measurer, font, chars, from, remaining, maxWidth, styles.slice(start, remaining));
                        if (count < remaining) {
                            // Pull the break back to a word boundary.
                            int boundary = boundaries.getWordLength(chars, limit, from + count);
                            count = boundary - from;
                            if (count <= 0) {
                                // With no boundary after from, the line grows one char at a time
                                // until a lookup finds a boundary or the line ends, so at least
                                // one char is taken even when nothing fits.
                                for(count = 1; count < remaining && boundaries.getWordLength(chars, limit, from + count) <= from; ++count) {
                                }
                            } else {
                                // Otherwise the code scans back for the last whitespace before the
                                // cut. If it finds one, the line ends just after it and then moves
                                // forward toward the boundary while each lookup reports a position
                                // before the current one.
                                for(int end = count; end > 0; --end) {
                                    if (Character.isWhitespace(chars[from + end - 1])) {
                                        for(count = end; count < boundary - from && boundaries.getWordLength(chars, limit, from + count) < from + count; ++count) {
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // Each pass takes at least one char, so the while loop finishes.
                        builder.addLine(start, count);
                        start += count;
                        remaining -= count;
                    }
                }

                return builder.build();
            }
        }

        // Doubles the probe until it no longer fits, then binary-searches the longest fitting prefix.
        private static int findFitLength(TextMeasurer2 measurer, Font2 font, char[] chars, int start, int length, int maxWidth, LayoutAttributes styles) {
            int low = 0;
            int high = Math.min(SEARCH_CHUNK, length);

            while(true) {
                int probe = alignToScalar(chars, start, length, high);
                if (TabStopLayout.createLayout(measurer, font, chars, start, probe, styles.slice(0, probe)).getAdvance() > maxWidth) {
                    while(low + 1 < high) {
                        int mid = low + (high - low) / 2;
                        int aligned = alignToScalar(chars, start, length, mid);
                        if (TabStopLayout.createLayout(measurer, font, chars, start, aligned, styles.slice(0, aligned)).getAdvance() <= maxWidth) {
                            low = mid;
                        } else {
                            high = mid;
                        }
                    }

                    // low always fits or is 0, so the result is 0 when even one char is too wide,
                    // and the caller then forces progress. With length 100, if 16 and 32 fit but
                    // 64 does not, the binary search runs between 32 and 64.
                    return alignToScalar(chars, start, length, low);
                }

                if (high == length) {
                    return length;
                }

                low = high;
                high = Math.min(length, high * 2);
            }
        }

        private static int alignToScalar(char[] chars, int start, int length, int count) {
            // A count of 5 whose next char is a low surrogate becomes 4, so the prefix does not
            // end between a high and a low surrogate.
            return count > 0 && count < length && Character.isLowSurrogate(chars[start + count]) ? count - 1 : count;
        }

        int lineCount() {
            return this.lineStarts.length;
        }

        int textLength() {
            return this.textLength;
        }

        int lineStart(int line) {
            this.checkLine(line);
            return this.lineStarts[line];
        }

        int lineLength(int line) {
            this.checkLine(line);
            return this.lineLengths[line];
        }

        int textToLine(int position) {
            // Positions run from 0 to textLength inclusive, so the end of the text also maps to a
            // line.
            if (position < 0 || position > this.textLength) {
                throw new IndexOutOfBoundsException("text position: " + position);
            }

            int low = 0;
            int high = this.lineStarts.length - 1;
            int found = 0;

            while(low <= high) {
                int mid = low + (high - low) / 2;
                if (this.lineStarts[mid] <= position) {
                    found = mid;
                    low = mid + 1;
                } else {
                    high = mid - 1;
                }
            }

            return found;
        }

        private void checkLine(int line) {
            if (line < 0 || line >= this.lineStarts.length) {
                throw new IndexOutOfBoundsException("visual line: " + line);
            }
        }

        /**
         * One flow line to split: the text, the offset line starts are relative to, the end of the
         * text, and the line's start and length.
         */
        private record LineRun(char[] chars, int base, int limit, int start, int length) {
        }
    }
