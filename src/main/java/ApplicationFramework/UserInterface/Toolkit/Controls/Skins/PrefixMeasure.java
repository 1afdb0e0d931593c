package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellPaintContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.WidthFunction;

/**
 * Measures prefixes of a label's characters in one font, for TextTruncation.fitPrefixLength.
 */
final class PrefixMeasure implements WidthFunction {
	private final CellPaintContext context;
	private final Font2 font;
	private final char[] chars;

	PrefixMeasure(CellPaintContext context, Font2 font, char[] chars) {
		this.context = context;
		this.font = font;
		this.chars = chars;
	}

	@Override
	public int widthAt(int prefixLength) {
		return context.measureTextSource(TextSource.of(new String(chars, 0, prefixLength)), font);
	}
}
