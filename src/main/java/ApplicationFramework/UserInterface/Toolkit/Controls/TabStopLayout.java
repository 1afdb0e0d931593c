/*
 * Lays out a paragraph that contains tabs as a sequence of runs. Each text run carries a
 * sub-layout from the TextMeasurer2, and each tab is a one-character run with a null layout whose
 * width reaches the next multiple of the width of four spaces. createLayout builds the runs
 * through TabStopLayoutBuilder and returns a plain measurer layout when no tab is present. Queries
 * find a run by binary search over run starts or run x positions, then delegate to that run's
 * sub-layout and add the run's x.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Arrays;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LayoutAttributes;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;

final class TabStopLayout implements TextLayout {

	private static final char[] SPACES =
	{
		' ', ' ', ' ', ' '
	};

	/**
	 * Checks whether a character range contains a tab character.
	 */
	static boolean containsTab(char[] text, int offset, int length) {
		int stop = offset + length;
		for (int index = offset; index < stop; index++) {
			if (text[index] == '\t') return true;
		}
		return false;
	}

	/**
	 * Creates a layout for a complete paragraph.
	 */
	static TextLayout createLayout(TextMeasurer2 textMeasurer, Font2 font, char[] text, int position,
			int length) {
		return createLayout(textMeasurer, font, text, position, length, LayoutAttributes.EMPTY);
	}

	/**
	 * Creates a layout for a complete paragraph.
	 */
	static TextLayout createLayout(TextMeasurer2 textMeasurer, Font2 font, char[] text, int position,
			int length, LayoutAttributes styles) {

		if (!containsTab(text, position, length)) {
			return textMeasurer.layout(font, text, position, length, styles);
		}

		// Create the TabStopLayout.
		int tabAdvance = Math.max(1, textMeasurer.measureWidth(font, SPACES, 0, SPACES.length));
		TabStopLayoutBuilder builder = new TabStopLayoutBuilder();
		float linex = 0; // the x-position of the current line
		int runstart = 0; // the next line character to measure
		// The loop runs one past the end so that index == length flushes the last text run; both a
		// tab and the end close the run begun at runstart.
		for (int index = 0; index <= length; index++) {

			// Create runs of text that do not contain tab characters.
			boolean isTab = index < length && text[position + index] == '\t';
			if (index < length && !isTab) continue;
			if (index > runstart) {
				int runlength = index - runstart;
				TextLayout layout = textMeasurer.layout(font, text, position + runstart, runlength,
					styles.slice(runstart, runlength));
				// Run starts are relative to position, and styles are sliced with the same
				// paragraph-relative offsets.
				builder.add(runstart, runlength, linex, layout);
				linex += layout.getWidth();
			}

			// Compute the tab stops.
			if (isTab) {
				builder.add(index, 1, linex, null);
				// Moves to the next stop strictly beyond linex: with tabAdvance 20, linex 25 gives
				// floor(1.25)+1 = 2 stops, i.e. 40, and linex 40 gives 60; the +0.01 makes 39.995
				// count as on the stop and also go to 60, so no tab gets a near-zero width.
				float forward = (float)((Math.floor((linex + 0.01f)
					/ tabAdvance) + 1) * tabAdvance);
				linex = forward;
			}
			runstart = index + 1;
		}

		return builder.build(length, linex);
	}

	// Field values
	private final int maxOffset;
	/**
	 * Parallel arrays indexed by run: start offset, length (held in lineEnds) and x position;
	 * subLayouts holds null for tab runs.
	 */
	private final int[] lineStarts, lineEnds;
	private final float[] lineXs;
	private final TextLayout[] subLayouts;
	private final float totalWidth;

	/**
	 * Creates a <code>TabStopLayout</code> instance.
	 */
	TabStopLayout(int maxOffset, int[] lineStarts, int[] lineEnds, float[] lineXs,
			TextLayout[] subLayouts, float totalWidth) {
		this.maxOffset = maxOffset;
		this.lineStarts = lineStarts;
		this.lineEnds = lineEnds;
		this.lineXs = lineXs;
		this.subLayouts = subLayouts;
		this.totalWidth = totalWidth;
	}

	/**
	 * Returns the number of runs, including the tab stops.
	 */
	int runCount() {
		return lineStarts.length;
	}

	/**
	 * Gets the start offset of the run.
	 */
	int runStart(int run) {
		return lineStarts[run];
	}

	/**
	 * Gets the length of the run.
	 */
	int runLength(int run) {
		return lineEnds[run];
	}

	/**
	 * Gets the x location of the run.
	 */
	float runX(int run) {
		return lineXs[run];
	}

	/**
	 * Gets the width of the run.
	 */
	float runWidth(int run) {
		// A run's width is the next run's x minus its own, and the last run uses totalWidth; for a
		// tab this is the whole gap up to its stop.
		return (run + 1 < lineXs.length ? lineXs[run + 1] : totalWidth)
			- lineXs[run];
	}

	/**
	 * Checks whether the run is a tab stop.
	 */
	boolean isTabRun(int run) {
		return subLayouts[run] == null;
	}

	@Override
	public int getLength() {
		return maxOffset;
	}

	@Override
	public float getWidth() {
		return totalWidth;
	}

	@Override
	public float getX(int offset) {
		checkOffset(offset);
		// findLineIndex takes the last run starting at or before offset, so an offset equal to a
		// run start belongs to that later run.
		int line = findLineIndex(offset);
		int lineoffset = offset - lineStarts[line];
		TextLayout layout = subLayouts[line];
		if (layout == null) {
			// Inside a tab run, offset 0 is the tab's left edge and any other offset is its right
			// edge.
			float lineoffsetx = lineoffset == 0 ? 0 : runWidth(line);
			return lineXs[line] + lineoffsetx;
		}
		float subx = layout.getX(lineoffset);
		return lineXs[line] + subx;
	}

	@Override
	public float[] getRangeXs(int startOffset, int endOffset) {
		checkOffset(startOffset);
		checkOffset(endOffset);
		// Each run overlapping [startOffset, endOffset) contributes x values shifted by the run's
		// x: a tab contributes its two edges, and a text run contributes whatever its sub-layout
		// returns; the buffer doubles past the needed count.
		float[] result = new float[8];
		int count = 0;
		for (int line = 0; line < lineStarts.length; line++) {
			int lineStart = Math.max(startOffset, lineStarts[line]);
			int lineEnd = Math.min(endOffset, lineStarts[line] + lineEnds[line]);
			if (lineStart < lineEnd) {
				TextLayout layout = subLayouts[line];
				float[] sublocations;
				if (layout == null) {
					sublocations = new float[] {
						0, runWidth(line)
					};
				}
				else {
					sublocations = layout.getRangeXs(lineStart - lineStarts[line],
						lineEnd - lineStarts[line]);
				}
				int newCount = count + sublocations.length;
				if (newCount > result.length) {
					result = Arrays.copyOf(result, newCount * 2);
				}
				for (float x : sublocations) {
					result[count++] = lineXs[line] + x;
				}
			}
		}
		return Arrays.copyOf(result, count);
	}

	@Override
	public int getOffsetAt(float x) {
		if (!Float.isFinite(x)) {
			throw new IllegalArgumentException("x must be finite");
		}
		int line = findLineIndexAtX(x);
		float subx = x - lineXs[line];
		TextLayout layout = subLayouts[line];
		if (layout == null) {
			float width = runWidth(line);
			// A tab snaps to its nearer edge: with width 30, subx 14 gives the tab's start and
			// subx 15 gives the offset after it.
			return lineStarts[line] + (subx < width / 2 ? 0 : 1);
		}
		int index = layout.getOffsetAt(subx);
		return lineStarts[line] + index;
	}

	@Override
	public int previousBoundary(int offset) {
		return findBoundary(offset, false);
	}

	@Override
	public int nextBoundary(int offset) {
		return findBoundary(offset, true);
	}

	/**
	 * Looks for a boundary inside the current run first; if the result equals the current run
	 * offset, it steps into the adjacent run, and at the first or last run it returns offset
	 * unchanged.
	 */
	private int findBoundary(int offset, boolean nextBoundary) {
		checkOffset(offset);
		int line = findLineIndex(offset);
		int lineoffset = offset - lineStarts[line];
		TextLayout layout = subLayouts[line];
		int nextoffset;
		if (layout == null) {
			// A tab run's only boundaries are its start (0) and its length.
			nextoffset = nextBoundary ? lineEnds[line] : 0;
		}
		else {
			nextoffset = nextBoundary ? layout.nextBoundary(lineoffset)
				: layout.previousBoundary(lineoffset);
		}
		if (nextoffset != lineoffset) return lineStarts[line] + nextoffset;
		int movement = nextBoundary ? 1 : -1;
		int nextline = line + movement;
		if (nextline < 0 || nextline >= lineStarts.length) return offset;
		layout = subLayouts[nextline];
		if (layout == null) {
			return lineStarts[nextline] + (nextBoundary ? lineEnds[nextline] : 0);
		}
		float nextx = runWidth(nextline);
		// The search enters the next run from its left edge when moving forward, or from its right
		// edge (its width) when moving back, then takes one more boundary step inside it.
		int nextlineoffset = layout.getOffsetAt(nextBoundary ? 0 : nextx);
		nextoffset = nextBoundary ? layout.nextBoundary(nextlineoffset)
			: layout.previousBoundary(nextlineoffset);
		return lineStarts[nextline] + nextoffset;
	}

	private int findLineIndex(int offset) {
		int min = 0, max = lineStarts.length - 1;
		while (min < max) {
			// mid rounds up so that min = mid always shrinks the range; the result is the last
			// index whose start is <= offset, or 0 when none is.
			int mid = min + (max - min + 1) / 2;
			if (lineStarts[mid] <= offset) {
				min = mid;
			}
			else {
				max = mid - 1;
			}
		}
		return min;
	}

	private int findLineIndexAtX(float x) {
		int min = 0, max = lineXs.length - 1;
		while (min < max) {
			int mid = min + (max - min + 1) / 2;
			if (lineXs[mid] <= x) {
				min = mid;
			}
			else {
				max = mid - 1;
			}
		}
		return min;
	}

	private void checkOffset(int offset) {
		// The range is inclusive of maxOffset, so the offset after the last character is accepted.
		if (offset < 0 || offset > maxOffset) {
			throw new IndexOutOfBoundsException("line offset: " + offset);
		}
	}

}
