/*
 * Rebuilds a BorderStyle from the base by copying its four ButtonPaints and replacing its four
 * float factors with fixed constants. Only the third factor depends on the ThemeReader, through
 * the increased-contrast flag. The private constructor leaves INSTANCE as the single shared
 * instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

/**
 * Styles a {@link BorderStyle}: keeps its four {@link ButtonPaints} and sets
 * its factors, with a larger third factor under increased contrast.
 */
final class ButtonBorderStyler extends ValueComputation<BorderStyle> {

	static final ButtonBorderStyler INSTANCE = new ButtonBorderStyler();

	/**
	 * Always passed as the fifth and sixth factors, whatever the flag.
	 */
	static final float insetSmall = 0.07f;
	static final float insetLarge = 0.16f;

	static final float dimFactor = 0.10f;

	static final float halfFactor = 0.50f;

	static final float lightFactor = 0.30f;

	private ButtonBorderStyler() {
	}

	@Override
	public BorderStyle compute(BorderStyle base, ThemeReader context) {
		// The local named dark holds the increased-contrast flag, not background darkness: with
		// the flag set the third factor is 0.50, otherwise 0.10.
		final boolean dark = context.read(ThemeFlags.increasedContrast);
		final float ringAlphaFactor = dark ? halfFactor : dimFactor;

		final ButtonPaints primaryShape = base.primaryShape();
		final ButtonPaints stateShape = base.stateShape();
		final ButtonPaints lighterShadow = base.lighterShadow();
		final ButtonPaints darkerShadow = base.darkerShadow();
		// The paints keep the order they were read in, and the factors follow as 0.07, 0.16, the
		// ring factor, 0.30.
		return new BorderStyle(primaryShape, stateShape, lighterShadow, darkerShadow,
				insetSmall, insetLarge, ringAlphaFactor, lightFactor);
	}
}
