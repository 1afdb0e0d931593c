/*
 * Rebuilds a BrushSet from the base by copying its ten ramp, tick, glow and marker colours. The
 * last four slots are replaced by two tints of the theme's text colour, each used twice. Both
 * tints come from SliderThemeBuilder.scaleColor, with factors chosen by the increased-contrast
 * flag.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Styles a {@link BrushSet}: keeps its first ten colours and derives the last
 * four from the text colour, scaled more strongly under increased contrast.
 */
final class ProgressStyler extends ValueComputation<BrushSet> {

	static final ProgressStyler INSTANCE = new ProgressStyler();

	static final float lowOpacity = 0.40f;
	static final float highOpacity = 0.60f;

	private ProgressStyler() {
	}

	@Override
	public BrushSet compute(BrushSet base, ThemeReader context) {
		final boolean dark = context.read(ThemeFlags.increasedContrast);
		// Despite the local's name, both tints are taken from the text token, not the accent
		// token.
		final ArgbColor accent = context.read(ThemeTokens.text);

		// Flag clear gives factors 0.40 and 0.40 × 0.50 = 0.20; flag set gives 0.60 and 0.60 ×
		// 0.40 ≈ 0.24, so the second tint is always the weaker one.
		final float firstScale = dark ? highOpacity : lowOpacity;
		final float secondScale = dark ? lowOpacity : 0.50f;
		final ArgbColor firstTint = SliderThemeBuilder.scaleColor(accent, firstScale);
		final ArgbColor secondTint = SliderThemeBuilder.scaleColor(accent, firstScale * secondScale);
		final ArgbColor rampStart = base.rampStart();
		final ArgbColor rampMid = base.rampMid();
		final ArgbColor rampEnd = base.rampEnd();
		final ArgbColor tickColor = base.tickColor();
		final ArgbColor glowTop = base.glowTop();
		final ArgbColor glowMid = base.glowMid();
		final ArgbColor glowBottom = base.glowBottom();
		final ArgbColor markerNormal = base.markerNormal();
		final ArgbColor markerPressed = base.markerPressed();
		final ArgbColor markerDisabled = base.markerDisabled();

		// The four derived slots alternate first tint, second tint, first tint, second tint.
		return new BrushSet(rampStart, rampMid, rampEnd, tickColor, glowTop, glowMid, glowBottom, markerNormal,
				markerPressed, markerDisabled, firstTint, secondTint, firstTint, secondTint);
	}
}
