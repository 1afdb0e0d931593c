/*
 * Accumulates runs for a TabStopLayout in four parallel growable arrays, one slot per add call.
 * build trims the arrays to the count added and passes them, together with the paragraph length
 * and total width, to the TabStopLayout constructor.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Arrays;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLayout;

final class TabStopLayoutBuilder {

	private int[] starts = new int[8];
	private int[] ends = new int[8];
	private float[] xs = new float[8];
	private TextLayout[] runs = new TextLayout[8];
	private int size;

	/**
	 * Adds a text run or tab.
	 */
	final void add(int start, int end, float x, TextLayout layout) {
		// All four arrays share one length, so a single check grows them together, doubling from
		// 8.
		if (size == starts.length) {
			int newLength = starts.length * 2;
			starts = Arrays.copyOf(starts, newLength);
			ends = Arrays.copyOf(ends, newLength);
			xs = Arrays.copyOf(xs, newLength);
			runs = Arrays.copyOf(runs, newLength);
		}
		starts[size] = start;
		ends[size] = end;
		xs[size] = x;
		runs[size] = layout;
		size++;
	}

	/**
	 * Creates a TabStopLayout with these settings.
	 */
	final TabStopLayout build(int maxOffset, float width) {
		// Trimmed copies keep later adds to this builder from altering an already built layout.
		int[] starts2 = Arrays.copyOf(starts, size);
		int[] ends2 = Arrays.copyOf(ends, size);
		float[] xs2 = Arrays.copyOf(xs, size);
		TextLayout[] runs2 = Arrays.copyOf(runs, size);
		return new TabStopLayout(maxOffset, starts2, ends2, xs2, runs2,
			width);
	}

}
