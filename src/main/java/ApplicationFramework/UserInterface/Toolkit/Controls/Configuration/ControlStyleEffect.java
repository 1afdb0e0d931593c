/*
 * Builds a complete ButtonStyle from theme tokens, ignoring every color of the incoming style and
 * keeping only its disabled opacity. It reads the palette plus the muted and disabled foreground
 * tokens. It mixes a top color from the palette's fill pair and a bottom color from its selected
 * fill pair, then assembles five ButtonColors sets.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class ControlStyleEffect extends ValueComputation<ButtonStyle>
{
	/**
	 * The effect holds no state, so one shared instance serves every caller.
	 */
	static final ControlStyleEffect INSTANCE = new ControlStyleEffect();

	private ControlStyleEffect()
	{
	}


	@Override
	public ButtonStyle compute(ButtonStyle base, ThemeReader reader)
	{
		ThemePalette p = reader.get(ThemeTokens.breezeAppearance);
		ArgbColor mutedText = reader.get(ThemeTokens.muted);
		ArgbColor disabledText = reader.get(ThemeTokens.disabledForeground);
		float blend = p.blendFraction();
		ArgbColor topColor = InputThemeTransform.mixColors(p.fillStart(), p.fillEnd(), blend);
		ArgbColor bottomColor = InputThemeTransform.mixColors(p.selectedFillStart(), p.selectedFillEnd(), blend);
		ArgbColor panel = p.surface();
		ArgbColor pressed = p.border();
		ArgbColor hover = p.edge();
		ArgbColor active = p.outline();
		ArgbColor focus = p.hoverFill();
		ArgbColor activeText = p.pressedFill();
		ArgbColor secondaryText = p.highlight();
		ArgbColor focusText = p.selectedSurface();
		ArgbColor disabledPanel = p.selectedBorder();
		// The normal, disabled and hovered sets differ only in the value repeated in positions two
		// to four; the trailing pressed, hover and active entries are shared by the first four
		// sets.
		ButtonColors normal = new ButtonColors(panel, topColor, topColor, topColor,
			pressed, mutedText, pressed, hover, active);
		ButtonColors disabled = new ButtonColors(panel, focus, focus, focus,
			pressed, mutedText, pressed, hover, active);
		ButtonColors hovered = new ButtonColors(panel, activeText, activeText, activeText,
			pressed, mutedText, pressed, hover, active);
		ButtonColors pressedStyle = new ButtonColors(focusText, bottomColor, bottomColor, bottomColor,
			disabledPanel, disabledText, pressed, hover, active);
		// Focus is the normal set with the highlight repeated in positions two to four.
		ButtonColors focusStyle = ControlStyleEffect.withHighlight(normal, secondaryText);
		return new ButtonStyle(normal, disabled, hovered, pressedStyle, focusStyle, base.disabledOpacity());
	}


	private static ButtonColors withHighlight(ButtonColors base, ArgbColor highlight)
	{
		// The set is rebuilt from six of base's accessors; whatever sat in positions two to four
		// of base is dropped in favor of highlight.
		ArgbColor background = base.background();
		ArgbColor border = base.ink();
		ArgbColor shadow = base.placeholder();
		ArgbColor text = base.caret();
		ArgbColor disabledText = base.selection();
		ArgbColor iconColor = base.selectionInk();
		return new ButtonColors(background, highlight, highlight, highlight,
			border, shadow, text, disabledText, iconColor);
	}
}
