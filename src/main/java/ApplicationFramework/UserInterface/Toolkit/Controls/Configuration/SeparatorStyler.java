/*
 * Rebuilds a ButtonFaceAppearance from two theme values: the checked check box face and the accent
 * fill appearance. Three layers come from the face's top, middle and bottom colour sets, and a
 * fourth, disabled layer comes from the top set combined with disabled tokens. The base supplies
 * only the checked-frame flag and the optical size adjustment. Each layer's main colour is a
 * colour set's fill mixed with an opaque copy of an overlay, weighted by that overlay's own alpha.
 * The sixth ControlColors slot takes a separate base colour, the other four colour slots are
 * transparent, and the final flag is false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Styles a {@link ButtonFaceAppearance} from the checked check box face and the
 * accent fill: each {@link ControlColors} layer is a colour set's fill with an
 * overlay flattened onto it by the overlay's alpha.
 */
final class SeparatorStyler extends ValueComputation<ButtonFaceAppearance> {

	static final SeparatorStyler INSTANCE = new SeparatorStyler();

	private static final ArgbColor transparentColor = new ArgbColor(0);

	private SeparatorStyler() {
	}

	@Override
	public ButtonFaceAppearance compute(ButtonFaceAppearance base, ThemeReader context) {
		final CheckBoxFaceAppearance checked = context.read(ThemeTokens.checkedCheckBoxFaceAppearance);
		final AccentFillAppearance buttonFill = context.read(ThemeTokens.accentFillAppearance);
		final ArgbColor buttonMain = buttonFill.main();
		final ArgbColor buttonEdge = buttonFill.edge();

		final CheckBoxStateColors checkedSet = checked.top();
		// The top and middle layers take the accent fill's main colour as their base colour, and
		// the bottom layer takes its edge colour.
		final ControlColors checkedTop = buildLayerWithBase(checkedSet, buttonMain);
		final ControlColors checkedMid = buildLayerWithBase(checked.middle(), buttonMain);
		final ControlColors checkedBottom = buildLayerWithBase(checked.bottom(), buttonEdge);

		// The disabled layer: its tokens are used when they are not fully transparent.
		final ArgbColor disabledRing = ColorMath2.withAlpha(buttonMain,
				context.read(ThemeTokens.disabledForeground).alphaByte());
		// A fully transparent ink token (alpha 0) falls back to disabledRing, which is the accent
		// main colour carrying the disabled foreground's alpha; for example, a foreground alpha of
		// 64 gives buttonMain at alpha 64.
		final ArgbColor disabledInterfaceBuilder = context.read(ThemeTokens.checkedToggleDisabledInk);
		final ArgbColor interfaceBuilderTop = disabledInterfaceBuilder.alphaByte() == 0
				? disabledRing : disabledInterfaceBuilder;
		final ArgbColor disabledWash = context.read(ThemeTokens.checkedToggleDisabledWash);
		// A fully transparent wash keeps the checked top set's own overlay; any other wash
		// replaces that overlay. Both branches build on the checked top set's fill.
		final ControlColors disabledLayer = disabledWash.alphaByte() == 0
				? buildLayerWithBase(checkedSet, interfaceBuilderTop)
				: buildLayerWithTint(checkedSet, disabledWash, interfaceBuilderTop);
		// These two base fields are the only values carried over unchanged.
		final boolean rightCheckedFrame = base.rightCheckedFrame();
		final float opticalFrameSizeAdjust = base.opticalFrameSizeAdjust();
		return new ButtonFaceAppearance(checkedTop, checkedMid, checkedBottom, disabledLayer,
				rightCheckedFrame, opticalFrameSizeAdjust);
	}

	/**
	 * The overlay is made opaque before mixing so its alpha acts only through the weight,
	 * alpha/255. For example, alpha 128 gives a weight of about 0.502, alpha 0 gives 0 and alpha
	 * 255 gives 1.
	 */
	private static ControlColors buildLayerWithBase(CheckBoxStateColors frame, ArgbColor baseColor) {
		final ArgbColor mainFillValue = frame.fill();
		final ArgbColor mainInterfaceBuilder = frame.overlay();
		final int interfaceBuilderAlpha = mainInterfaceBuilder.alphaByte();
		final ArgbColor main = ColorMath2.mix(mainFillValue, ColorMath2.withAlpha(mainInterfaceBuilder, 255),
				interfaceBuilderAlpha / 255f);
		return new ControlColors(main, transparentColor, transparentColor,
				transparentColor, transparentColor, baseColor, false);
	}

	/**
	 * Works like buildLayerWithBase, except that the tint's colour and alpha stand in for the
	 * frame's overlay, which is ignored.
	 */
	private static ControlColors buildLayerWithTint(CheckBoxStateColors frame, ArgbColor tintColor, ArgbColor baseColor) {
		final ArgbColor mainFillValue = frame.fill();
		final int mainInterfaceBuilderAlpha = tintColor.alphaByte();
		final ArgbColor main = ColorMath2.mix(mainFillValue, ColorMath2.withAlpha(tintColor, 255),
				mainInterfaceBuilderAlpha / 255f);
		return new ControlColors(main, transparentColor, transparentColor,
				transparentColor, transparentColor, baseColor, false);
	}
}
