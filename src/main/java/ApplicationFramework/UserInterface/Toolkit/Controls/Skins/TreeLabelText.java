/*
 * Splits a label whose start is drawn with box-drawing tree connectors into that connector prefix
 * and the plain text. It then paints the connectors as pixel guide lines, followed by the text,
 * cut to fit with room reserved for an ellipsis when needed. The constructor fixes the prefix, the
 * text and a TextSource for the text. Depth is the prefix length in three-character groups and
 * drives both the guide loop and where the text starts in drawWithFont.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellPaintContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/**
 * Tree label text split into structural indentation and visible text.
 */
public final class TreeLabelText {
	public static final int MIN_WIDTH = 12;
	private static final int PREFIX_LENGTH = 3;
	private static final TextSource ELLIPSIS = TextSource.of("\u2026");

	private final String prefix;
	private final String text;
	private final TextSource textLayout;

	/**
	 * Example: "│  ├─ Name" yields prefix "│  ├─ " (depth 2) and text "Name". A string with no
	 * connector prefix keeps everything as text.
	 */
	public TreeLabelText(String decoratedText) {
		String decorated = Objects.requireNonNull(decoratedText, "decoratedText");
		int prefixLength = findPrefixLength(decorated);
		prefix = decorated.substring(0, prefixLength);
		text = decorated.substring(prefixLength);
		textLayout = TextSource.of(text);
	}

	public String getText() {
		return text;
	}

	public int getDepth() {
		return prefix.length() / PREFIX_LENGTH;
	}

	/**
	 * Returns the width of the whole indentation: depth times an indent of at least MIN_WIDTH. For
	 * a depth-2 label, measureWidth(4) gives 2 * max(12, 8) = 24.
	 */
	public int measureWidth(int depth) {
		int indent = indentWidth(depth);
		return clampToInt((long) getDepth() * indent);
	}

	public void draw(CellPaintContext context) {
		CellPaintContext ctx = Objects.requireNonNull(context, "context");
		drawWithFont(ctx, ctx.getDefaultFont());
	}

	public void drawWithFont(CellPaintContext context, Font2 font) {
		CellPaintContext ctx = Objects.requireNonNull(context, "context");
		Font2 requiredFont = Objects.requireNonNull(font, "font");
		ArgbColor defaultColor = ctx.getDefaultColor();
		Theme theme = ctx.getStyle()
				.toBuilder();
		Integer spacing = theme.get(ThemeTokens.spacing);
		int indent = indentWidth(spacing);
		int width = ctx.getWidth();
		Rect bounds = ctx.getBounds();
		int top = bounds.getY();
		int height = bounds.getHeight();
		int midY = top + height / 2;
		long right = (long) bounds.getX() + bounds.getWidth();
		// Guides use the muted token when the cell is focused but its row is not selected. The
		// text itself is always drawn in the default color.
		ArgbColor textColor = !ctx.isRowSelected() && ctx.isFocused() ? theme.get(
				ThemeTokens.muted) : defaultColor;
		int depth = getDepth();
		for (int i = 0; i < depth; i++) {
			// The guide for level i sits in the middle of its indent column. With spacing 4 the
			// indent is 12, so guides fall at width+6, width+18 and so on. The loop stops at the
			// right edge or once the context holds 1021 commands.
			long guideX = width + (long) i * indent + indent / 2;
			if (guideX >= right || ctx.getCommandCount() >= 1021) {
				break;
			}
			int guide = clampToInt(guideX);
			// Each level reads the first character of its three-character group. A bar or tee
			// draws a full-height vertical line, and a corner draws only down to the middle. A tee
			// or corner also adds a horizontal stub of at least 1 pixel (4 pixels for spacing 4).
			char charAt = this.prefix.charAt(i * PREFIX_LENGTH);
			if (charAt == '│' || charAt == '├') {
				ctx.fillRectangle(guide, top, 1, height, textColor);
			} else if (charAt == '└') {
				ctx.fillRectangle(guide, top, 1, midY - top + 1, textColor);
			}
			if (charAt == '├' || charAt == '└') {
				ctx.fillRectangle(guide, midY, Math.max(1, indent / 2 - spacing / 2), 1, textColor);
			}
		}
		// The text starts after the full indentation. Nothing is drawn when no width is left or
		// when even the ellipsis does not fit.
		long textStart = (long) width + measureWidth(spacing);
		long remaining = right - (width - bounds.getX()) - textStart;
		if (remaining <= 0) {
			return;
		}
		TextSource fitted = fitText(ctx, requiredFont, clampToInt(remaining));
		if (fitted == null) {
			return;
		}
		ctx.drawTextSource(fitted, clampToInt(textStart), ctx.getHeight(), requiredFont, defaultColor);
	}

	private TextSource fitText(CellPaintContext context, Font2 font, int maxWidth) {
		// The full text is returned as is when it fits. Otherwise TextTruncation finds how many
		// characters fit in the width left after reserving room for ELLIPSIS.
		if (context.measureTextSource(textLayout, font) <= maxWidth) {
			return textLayout;
		}
		int ellipsisWidth = context.measureTextSource(ELLIPSIS, font);
		if (ellipsisWidth > maxWidth) {
			return null;
		}
		char[] chars = text.toCharArray();
		int fit = TextTruncation.fitPrefixLength(new PrefixMeasure(context, font, chars), chars, chars.length,
				maxWidth - ellipsisWidth);
		return new TruncatedSource(chars, fit, true);
	}

	private static int indentWidth(int depth) {
		return clampToInt(Math.max(MIN_WIDTH, 2L * depth));
	}

	private static int clampToInt(long value) {
		// Values above Integer.MAX_VALUE are capped, but values below Integer.MIN_VALUE still make
		// toIntExact throw ArithmeticException.
		return Math.toIntExact(Math.min(Integer.MAX_VALUE, value));
	}

	private static int findPrefixLength(String decorated) {
		// Scans three-character groups. Pipe or blank groups continue the scan, a tee or corner
		// group ends the prefix just after itself, and any other group means there is no prefix at
		// all. The loop needs at least one character after a group, so a string made only of
		// connectors, such as "├─ ", is treated as plain text.
		for (int i = 0; i + PREFIX_LENGTH < decorated.length(); i += PREFIX_LENGTH) {
			if (decorated.startsWith("├─ ", i) || decorated.startsWith("└─ ", i)) {
				return i + PREFIX_LENGTH;
			}
			if (!decorated.startsWith("│  ", i) && !decorated.startsWith("   ", i)) {
				return 0;
			}
		}
		return 0;
	}
}
