package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStylePalette;

/**
 * Plain, bold, italic and bold-italic variants of one base font, sharing
 * its family and size.
 *
 * @categories Control Skins
 */
final class BrushSet
		implements FontStylePalette {

	/** Plain variant of the base font. */
	private final Font2 normalBrush;

	/** Bold variant of the base font. */
	private final Font2 hoverBrush;

	/** Italic variant of the base font. */
	private final Font2 pressedBrush;

	/** Bold-italic variant of the base font. */
	private final Font2 disabledBrush;

	/**
	 * Creates the style variants of {@code baseBrush}, keeping its family
	 * and size.
	 *
	 * @param baseBrush the base font
	 */
	BrushSet(final Font2 baseBrush) {
		// Only family and size are taken from the base font. Its own style is discarded, so even a
		// bold base font gives a plain normal variant.
		final String family = baseBrush.family();
		final double size = baseBrush.size();
		this.normalBrush = new Font2(family, size, FontStyle.PLAIN);
		this.hoverBrush = new Font2(family, size, FontStyle.BOLD);
		this.pressedBrush = new Font2(family, size, FontStyle.ITALIC);
		this.disabledBrush = new Font2(family, size, FontStyle.BOLD_ITALIC);
	}

	/** Returns the plain variant. */
	public Font2 getNormalBrush() {
		return normalBrush;
	}

	/** Returns the bold variant. */
	public Font2 getHoverBrush() {
		return hoverBrush;
	}

	/** Returns the italic variant. */
	public Font2 getPressedBrush() {
		return pressedBrush;
	}

	/** Returns the bold-italic variant. */
	public Font2 getDisabledBrush() {
		return disabledBrush;
	}

    /**
     * Each palette method returns the field holding that style. boldItalic maps to disabledBrush,
     * italic to pressedBrush, bold to hoverBrush and plain to normalBrush, whatever the field
     * names suggest.
     */
    @Override public Object boldItalic() { return getDisabledBrush(); }
    @Override public Object italic() { return getPressedBrush(); }
    @Override public Object bold() { return getHoverBrush(); }
    @Override public Object plain() { return getNormalBrush(); }
}
