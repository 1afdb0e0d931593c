/*
 * Draws one line of text through a PaintContext2. A layout other than TabStopLayout is drawn in a
 * single drawBitmap call. A TabStopLayout is drawn run by run: runs outside the clip are skipped,
 * selection and composition ranges are shifted to run-relative offsets, and each tab run is
 * replaced by four spaces clipped to the tab's width. Because every run is drawn with caret -1,
 * the caret is drawn afterwards as an empty bitmap at its x position.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LayoutAttributes;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CompositionBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Paints a line of text. A line laid out by {@link TabStopLayout} is painted
 * run by run, with each tab stop drawn as four spaces at its tab position.
 */
final class RunPainter {

	private static final TextSource indent = TextSource.of("    ");
	private static final TextSource empty = TextSource.of("");

	private RunPainter() {
	}

	static void paint(PaintContext2 canvas, TextSource text, TextLayout layout,
			int x, int y, Font2 font, ArgbColor backgroundColor,
			ArgbColor textColor, ArgbColor selectionBackgroundColor,
			ArgbColor selectionTextColor, int selectionStart,
			int selectionEnd, int compositionStart, int compositionEnd,
			TextComposition textEditRun, ColorStates pathBuilder, int caret) {
		paint(canvas, text, layout, x, y, font, backgroundColor, textColor,
			selectionBackgroundColor, selectionTextColor, selectionStart, selectionEnd,
			compositionStart, compositionEnd, textEditRun, pathBuilder, caret,
			LayoutAttributes.EMPTY);
	}

	static void paint(PaintContext2 canvas, TextSource text, TextLayout layout,
			int x, int y, Font2 font, ArgbColor backgroundColor,
			ArgbColor textColor, ArgbColor selectionBackgroundColor,
			ArgbColor selectionTextColor, int selectionStart,
			int selectionEnd, int compositionStart, int compositionEnd,
			TextComposition textEditRun, ColorStates pathBuilder, int caret,
			LayoutAttributes textStyleMap) {

		Bitmap bitmap = canvas.layoutText(text);
		if (!(layout instanceof TabStopLayout)) {
			canvas.drawBitmap(bitmap, x, y, font, backgroundColor, textColor,
				selectionBackgroundColor, selectionTextColor, selectionStart, selectionEnd,
				compositionStart, compositionEnd, textEditRun, pathBuilder, caret,
				textStyleMap);
			return;
		}

		TabStopLayout tabLayout = (TabStopLayout)layout;
		int nRuns = tabLayout.runCount();
		TextMeasurer2 textMeasurer = canvas.getTextMeasurer();
		// y is treated as the baseline: this height is subtracted from y to get the top of each
		// run's clip test and tab clip rectangle.
		int baseAdvance = textMeasurer.measureLineHeight(font);
		int lineHeight = textMeasurer.getLineHeight(font);

		for (int index = 0; index < nRuns; index++) {
			int runStart = tabLayout.runStart(index);
			int runLength = tabLayout.runLength(index);
			int runEnd = runStart + runLength;
			float runX = tabLayout.runX(index);
			int atX = x + Math.round(runX);
			boolean isTab = tabLayout.isTabRun(index);
			int width = Math.max(1, (int)Math.ceil(tabLayout.runWidth(index)));

			// Skip runs that lie outside the clip.
			if (!canvas.intersectsClip(new Rect(atX - 1, y - baseAdvance,
				width + 2, lineHeight)))
				continue;

			// Selection is made run-relative and clamped to [0, runLength]; e.g. selection 3..12
			// over a run starting at 5 with length 4 gives 0..4.
			int lineSelStart = clampToRange(selectionStart, runStart, runLength);
			int lineSelEnd = clampToRange(selectionEnd, runStart, runLength);

			int imeStart = Math.max(runStart, compositionStart);
			int imeEnd = Math.min(runEnd, compositionEnd);
			// A negative compositionStart means no composition; e.g. composition 6..9 over run
			// 5..9 gives run offsets 1..4 and the composition's sub-text 0..3.
			boolean hasIme = compositionStart >= 0 && imeStart < imeEnd;

			int lineImeStart = -1, lineImeEnd = -1;
			TextComposition lineIme = TextComposition.empty();
			if (hasIme) {
				lineImeStart = imeStart - runStart;
				lineImeEnd = imeEnd - runStart;
				lineIme = TextFieldBase.extractSubText(textEditRun,
					imeStart - compositionStart, imeEnd - compositionStart);
			}

			Bitmap lineBitmap;
			if (isTab) {
				lineBitmap = canvas.layoutText(indent);
				// A tab run built by createLayout has length 1, so its clamped selection is 0 or
				// 1; multiplying by 4 spans the four drawn spaces.
				lineSelStart *= 4;
				lineSelEnd *= 4;
				if (hasIme) {
					lineIme = indentRun(lineIme);
					lineImeStart = 0;
					lineImeEnd = 4;
				}
				// A tab paints as four spaces over the tab's full extent.
				int fillWidth = Math.max(0, Math.round(runX + tabLayout.runWidth(index)) - atX + x);
				// The clip spans from the rounded tab start to the rounded tab end, floored at
				// zero, so the spaces never paint past the tab stop; it is popped right after the
				// draw.
				canvas.pushClip(new Rect(atX, y - baseAdvance, fillWidth, lineHeight));
			}
			else {
				// A text run reuses the whole line bitmap, narrowed by offsetting its start by the
				// run's start.
				lineBitmap = new Bitmap(bitmap.getStart() + runStart, runLength);
			}

			canvas.drawBitmap(lineBitmap, atX, y, font, backgroundColor, textColor,
				selectionBackgroundColor, selectionTextColor,
				lineSelStart, lineSelEnd,
				lineImeStart, lineImeEnd, lineIme,
				pathBuilder, -1,
				isTab ? LayoutAttributes.EMPTY : textStyleMap.slice(runStart, runLength));

			if (isTab) canvas.popClip();
		}

		// The caret paints as empty text at its x position.
		if (caret >= 0) {
			// The caret's x comes from the whole-line layout; an empty selection and no
			// composition are passed, so only the caret is drawn.
			int caretXI = x + Math.round(layout.getX(caret));
			canvas.drawBitmap(canvas.layoutText(empty), caretXI, y, font, backgroundColor,
				textColor, selectionBackgroundColor, selectionTextColor, 0, 0, -1, -1,
				TextComposition.empty(), pathBuilder, 0);
		}
	}

	private static int clampToRange(int offset, int base, int length) {
		return Math.min(length, Math.max(0, offset - base));
	}

	private static TextComposition indentRun(TextComposition run) {
		// Rebuilds a one-character composition as the four-space indent: the caret is scaled by 4,
		// and the one run of length 4 takes the first run's highlight and variation.
		CompositionBuilder builder = TextComposition.builder(
			ImmutableText.of("    "), 4 * run.getCaret());
		builder.addRun(4, run.runHighlight(0),
			run.runVariation(0), true);
		return builder.build();
	}

}
