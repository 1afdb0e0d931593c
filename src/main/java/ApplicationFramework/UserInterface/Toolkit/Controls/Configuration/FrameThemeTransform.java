/*
 * Rebuilds frame colors so that two of the eight border sets come from the appearance palette,
 * while the rest pass through unchanged from the incoming value. A single BorderColors is built
 * from the palette's frame and secondary tones. The same object then fills both the second and
 * fifth slots.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FrameColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Frame overlay built from the appearance palette: the second and fifth border
 * sets become frame-tinted, the others are kept from the base value.
 */
final class FrameThemeTransform extends ValueComputation<FrameColors>
{
	static final FrameThemeTransform INSTANCE=new FrameThemeTransform();

	private static final double SURFACE_FACTOR=0.30;

	@Override
	public FrameColors compute(FrameColors fc,ThemeReader reader)
	{
		ThemePalette pal=reader.read(ThemeTokens.breezeAppearance);
		ArgbColor frameTone=pal.frame();
		// The frame tone keeps its hue, and its alpha is scaled by 0.30. An opaque frame tone
		// (255) gives round(76.5) = 77.
		ArgbColor frameColor=ColorMath2.withAlpha(frameTone,(int)Math.round(frameTone.alphaByte()*SURFACE_FACTOR));
		ArgbColor barColor=pal.secondary();

		ArgbColor transparent=new ArgbColor(0);
		// The fourth border color is always fully transparent (ARGB 0).
		BorderColors boxBorders=new BorderColors(frameColor,frameTone,barColor,transparent);

		return new FrameColors(
			fc.firstBorders(),
			boxBorders,
			fc.thirdBorders(),
			fc.fourthBorders(),
			boxBorders,
			fc.sixthBorders(),
			fc.seventhBorders(),
			fc.eighthBorders());
	}
}
