/*
 * Rebuilds an AccentFillAppearance around the theme accent. The accent fills the first two slots,
 * a selected-text colour fills the third, white fills the fifth and sixth, and the remaining slots
 * are copied from the base. Background darkness picks the contrast colour for the mix, and the
 * increased-contrast flag picks its weight.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Styles {@link AccentFillAppearance} from the accent: the selected text is the accent
 * mixed toward white on dark backgrounds and toward black on light ones.
 */
final class SelectionStyler extends ValueComputation<AccentFillAppearance> {

	static final SelectionStyler INSTANCE = new SelectionStyler();

	private SelectionStyler() {
	}

	// Mix weights toward the contrast colour; the larger ones apply when the flag is set.
	private static final float edgeSmall = 0.10f;
	/**
	 * The weight used on both backgrounds when the flag is clear.
	 */
	private static final float edgeRegular = 0.10f;
	private static final float dimOpacity = 0.35f;    // light background
	private static final float dimOpacityAlt = 0.30f; // dark background
	private static final ArgbColor blackColor = ArgbColor.ofRgb(0, 0, 0);
	private static final ArgbColor whiteColor = ArgbColor.ofRgb(255, 255, 255);

	@Override
	public AccentFillAppearance compute(AccentFillAppearance base, ThemeReader context) {
		final ArgbColor foreground = context.read(ThemeTokens.accent);
		final boolean dark = ColorMath2.isDark(context.read(ThemeTokens.background));
		// Although named cellSelection, this is the increased-contrast flag, and it only switches
		// the mix weight.
		final boolean cellSelection = context.read(ThemeFlags.increasedContrast);
		final ArgbColor contrast = dark ? whiteColor : blackColor;
		// opacity is used on light backgrounds and altOpacity on dark ones; with the flag clear
		// both are 0.10.
		final float opacity = cellSelection ? dimOpacity : edgeRegular;
		final float altOpacity = cellSelection ? dimOpacityAlt : edgeRegular;

		// Worked cases: flag set on a dark background mixes toward white at 0.30, flag set on a
		// light background mixes toward black at 0.35, and flag clear mixes at 0.10 on either
		// background.
		final ArgbColor selectedText = ColorMath2.mix(foreground, contrast,
				dark ? altOpacity : opacity);
		final ArgbColor alternateJaneColor = base.alternateJaneColor();
		final ArgbColor darkRowJaneColor = base.darkRowJaneColor();
		final ArgbColor lightRowJaneColor = base.lightRowJaneColor();
		final ArgbColor text = base.text();
		final ArgbColor stroke = base.stroke();
		final ArgbColor controlJaneColor = base.controlJaneColor();
		final ArgbColor hoverTint = base.hoverTint();
		final ArgbColor selectionTint = base.selectionTint();

// The accent is passed twice and white is passed twice; the rest of the argument order follows the
// copied base fields.
return new AccentFillAppearance(
				foreground, foreground, selectedText, alternateJaneColor,
				whiteColor, whiteColor, darkRowJaneColor,
				lightRowJaneColor, text, stroke, controlJaneColor, hoverTint,
				selectionTint);
	}
}
