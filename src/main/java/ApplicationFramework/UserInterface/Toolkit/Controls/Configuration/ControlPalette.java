package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Derives a control's appearance from the current theme.
 *
 * <p>The {@link #INVERTED} instance keeps the given surface, raised and
 * surround sets and builds the active set from the accent fill. The
 * {@link #STANDARD} instance builds all four sets from faded copies of
 * the accent colour and the disabled foreground.
 */
final class ControlPalette extends ValueComputation<CheckBoxFaceAppearance>
{
	/**
	 * The two shared instances differ only in the mode flag.
	 */
	static final ControlPalette STANDARD = new ControlPalette(false);
	static final ControlPalette INVERTED = new ControlPalette(true);

	/** Light-mode alpha scale of the quiet wash. */
	static final float LOW_SHADE = 0.15F;

	/** Dark-mode alpha scale of the quiet wash. */
	static final float BASE_SHADE = 0.50F;

	/** Light-mode alpha scale of the track tint. */
	static final float MID_SHADE = 0.20F;

	/** Dark-mode alpha scale of the track tint. */
	static final float HIGH_SHADE = 0.60F;

	/** Light-mode alpha scale of the hover wash. */
	static final float EDGE_SHADE = 0.25F;

	/** Dark-mode alpha scale of the hover wash. */
	static final float RAISED_SHADE = 0.60F;

	private static final int MAX_CHANNEL = 255;

	private final boolean inverted;

	private ControlPalette(boolean inverted)
	{
		this.inverted = inverted;
	}

	@Override
	public CheckBoxFaceAppearance compute(CheckBoxFaceAppearance cached,
		ThemeReader theme)
	{
		Boolean dark = theme.read(ThemeFlags.dark);
		// cached must be non-null. Both branches read its sets, and the inverted branch returns
		// three of them unchanged.
		float activeAlpha = dark.booleanValue() ? 0.4F : 0.5F;
		// This is rounded to a byte so it can be compared with colour alphas: 0.5 gives 128 and
		// 0.4 gives 102.
		int activeAlphaByte = Math.round(activeAlpha * 255.0F);
		ArgbColor clear = new ArgbColor(0);
		CheckBoxStateColors surface = cached.surface();
		CheckBoxStateColors raised = cached.raised();
		CheckBoxStateColors surround = cached.surround();
		float surfacePeak;
		CheckBoxStateColors active;
		if (this.inverted)
		{
			AccentFillAppearance accent
				= theme.read(ThemeTokens.accentFillAppearance);
			ArgbColor accentNormal = accent.normal();
			ArgbColor accentHovered = accent.hovered();
			int normalAlpha = accentNormal.alphaByte();
			int hoverAlpha = accentHovered.alphaByte();
			// The peak is never below the active alpha byte, so surfacePeak is at least 0.4 and
			// darken never divides by zero.
			int peakAlphaByte
				= Math.max(Math.max(activeAlphaByte, normalAlpha),
					hoverAlpha);
			// When the active alpha wins, the exact float is kept instead of the rounded byte over
			// 255, e.g. 0.5 rather than 128/255.
			surfacePeak = peakAlphaByte == activeAlphaByte
				? activeAlpha
				: peakAlphaByte / 255.0F;
			// Dividing by the peak stretches the strongest alpha back to about full, e.g. a peak
			// of 200 gives 200 / (200/255) = 255.
			ArgbColor normal = ControlPalette.darken(accentNormal,
				surfacePeak);
			ArgbColor hovered = ControlPalette.darken(accentHovered,
				surfacePeak);
			active = new CheckBoxStateColors(normal, clear, clear, hovered,
				clear, clear);
		}
		else
		{
			ArgbColor accent = theme.read(ThemeTokens.accentColor);
			float quietWash = dark.booleanValue()
				? ControlPalette.BASE_SHADE
				: ControlPalette.LOW_SHADE;
			float trackTint = dark.booleanValue()
				? ControlPalette.HIGH_SHADE
				: ControlPalette.MID_SHADE;
			float hoverWash = dark.booleanValue()
				? ControlPalette.RAISED_SHADE
				: ControlPalette.EDGE_SHADE;
			// For an opaque accent and the light quiet wash, the alpha becomes round(255 * 0.15) =
			// 38.
			ArgbColor quietFill = ControlPalette.lighten(accent,
				quietWash);
			ArgbColor borderlessAccent = ControlPalette.lighten(accent,
				trackTint);
			ArgbColor hoverHighlight = ControlPalette.lighten(accent,
				hoverWash);
			surface = new CheckBoxStateColors(clear, clear, quietFill, clear,
				clear, clear);
			raised = new CheckBoxStateColors(clear, clear, borderlessAccent,
				clear, clear, clear);
			surround = new CheckBoxStateColors(hoverHighlight, clear, clear,
				clear, clear, clear);
			ArgbColor disabledAccent = theme.read(ThemeTokens.disabledForeground);
			ArgbColor sheenColor
				= theme.read(ThemeTokens.gradientSheenAppearance).dim();
			int disabledAccentAlpha = disabledAccent.alphaByte();
			int sheenAlpha = sheenColor.alphaByte();
			int fillAlphaPeak = Math.max(Math.max(activeAlphaByte,
				disabledAccentAlpha), sheenAlpha);
			surfacePeak = fillAlphaPeak == activeAlphaByte
				? activeAlpha
				: fillAlphaPeak / 255.0F;
			// The disabled colour is first stretched by the peak, as the accent is in the inverted
			// mode, then faded by the quiet wash.
			ArgbColor disabledFill = ControlPalette.lighten(
				ControlPalette.darken(disabledAccent, surfacePeak),
				quietWash);
			active = new CheckBoxStateColors(clear, clear, disabledFill, clear,
				clear, clear);
		}
		return new CheckBoxFaceAppearance(surface, raised, surround,
			active, true, surfacePeak);
	}

	/**
	 * Returns the colour with its alpha multiplied by {@code amount}.
	 */
	private static ArgbColor lighten(ArgbColor color, float amount)
	{
		// Every shown amount is below 1, so the result never exceeds the input alpha.
		return ColorMath2.withAlpha(color,
			Math.round(color.alphaByte() * amount));
	}

	/**
	 * Returns the colour with its alpha divided by {@code scale}, capped
	 * at the channel maximum.
	 */
	private static ArgbColor darken(ArgbColor color, float scale)
	{
		// The cap is needed because dividing by a scale below 1 raises the alpha, and rounding can
		// push the peak past 255.
		int restoredAlpha = Math.min(ControlPalette.MAX_CHANNEL,
			Math.round(color.alphaByte() / scale));
		return ColorMath2.withAlpha(color, restoredAlpha);
	}
}
