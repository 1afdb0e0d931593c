package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.PaintState;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Styles a {@link TabFaceAppearance}: each {@link PaintState} is built from the
 * text colour, the disabled foreground and the border, the factored states
 * taking the text colour at a scaled alpha.
 */
final class ButtonStateStyler extends ValueComputation<TabFaceAppearance> {

	static final ButtonStateStyler INSTANCE = new ButtonStateStyler();

	static final float insetSmall = 0.07f;
	static final float insetLarge = 0.16f;
	static final float dimFactor = 0.10f;
	static final float hoverFactor = 0.13f;
	static final float pressedFactor = 0.19f;
	static final float halfFactor = 0.50f;

	// Fixed colours chosen by the background's darkness.
	static final ArgbColor accentDarkColor = new ArgbColor(0xFF2E2E32);
	static final ArgbColor accentLightColor = new ArgbColor(0x1F000006);
	static final ArgbColor accentAltColor = new ArgbColor(0x5C000006);

	private ButtonStateStyler() {
	}

	@Override
	public TabFaceAppearance compute(TabFaceAppearance base, ThemeReader context) {
		final boolean dark = context.read(ThemeFlags.increasedContrast);
		final ArgbColor interfaceBuilder = context.read(ThemeTokens.text);
		final ArgbColor disabled = context.read(ThemeTokens.disabledForeground);
		final ArgbColor border = context.read(ThemeTokens.border);
		final ArgbColor background = context.read(ThemeTokens.background);
		final ArgbColor surface = context.read(ThemeTokens.surface);
		final boolean darkMode = ColorMath2.isDark(background);
		// This fills every slot that a state leaves unused.
		final ArgbColor invisible = new ArgbColor(0);

		// Under increased contrast the factored states get a half-alpha text colour as second paint.
		final ArgbColor mutedWash = dark ? scaleAlpha(interfaceBuilder, 0.5f) : invisible;
		// The resting state has no main or mid colour, only the text colour and the border.
		final PaintState normal = new PaintState(invisible, invisible, interfaceBuilder, border, invisible,
				invisible);
		// The five factored states differ only in their alpha factor: active 0.07, selected 0.16,
		// hover 0.10, pressed 0.13 and hoverMuted 0.19. For example, selected keeps 16% of the
		// text colour's alpha.
		final PaintState active = derivedState(interfaceBuilder, insetSmall, mutedWash, border);
		final PaintState selected = derivedState(interfaceBuilder, insetLarge, mutedWash, border);
		final PaintState hover = derivedState(interfaceBuilder, dimFactor, mutedWash, border);
		final PaintState pressed = derivedState(interfaceBuilder, hoverFactor, mutedWash, border);
		final PaintState hoverMuted = derivedState(interfaceBuilder, pressedFactor, mutedWash, border);
		final PaintState disabledFamily = new PaintState(invisible, invisible, disabled, border, invisible,
				invisible);
		// This reuses hover's main colour, so it follows hover's 0.10 factor rather than a factor
		// of its own.
		final PaintState disabledHighlight = new PaintState(hover.main(), mutedWash, disabled, border, invisible,
				invisible);
		// On a dark background the fill is a fixed colour. On a light one it is the surface token.
		final ArgbColor pressedFill = darkMode ? accentDarkColor : surface;
		final ArgbColor defaultFill = darkMode ? accentAltColor : accentLightColor;
		// Under increased contrast the stroke is the border token. Otherwise it is the same fixed
		// colour that defaultFill picks.
		final ArgbColor defaultStroke = dark ? border : defaultFill;
		return new TabFaceAppearance(normal, active, selected, hover, pressed, hoverMuted, disabledFamily,
				disabledHighlight, pressedFill, defaultStroke);
	}

	/**
	 * A state whose main colour is {@code interfaceBuilder} with its alpha scaled
	 * by {@code factor}, the other slots as given or clear.
	 */
	private static PaintState derivedState(ArgbColor interfaceBuilder, float factor, ArgbColor mid,
			ArgbColor border) {
		final double r = interfaceBuilder.red();
		final double g = interfaceBuilder.green();
		final double b = interfaceBuilder.blue();
		// The float is widened through its decimal string, so 0.07f becomes exactly 0.07 rather
		// than 0.07000000029802322. This keeps float rounding out of the scaled alpha.
		final double factorDouble = Double.parseDouble(Float.toString(factor));
		final ArgbColor main = ArgbColor.ofComponents(r, g, b, interfaceBuilder.alpha() * factorDouble);
		final ArgbColor invisible = new ArgbColor(0);
		return new PaintState(main, mid, interfaceBuilder, border, invisible, invisible);
	}

	/**
	 * {@code color} with its alpha byte scaled by {@code factor} and rounded.
	 */
	private static ArgbColor scaleAlpha(ArgbColor color, float factor) {
		// Math.round takes the float product to an int. Alpha byte 255 at 0.5 gives 127.5, which
		// rounds to 128.
		return ColorMath2.withAlpha(color, Math.round(color.alphaByte() * factor));
	}
}
