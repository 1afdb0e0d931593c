/*
 * Indented variant that draws a themed flat button face behind text or dots and colours that
 * content with the face's resolved colour. resolveFill both paints the face and returns the
 * colour, so it has to run before the content is drawn. The focus accent is drawn last and uses
 * the button corner radius.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Toggle variant that paints a themed button face behind its content. */
class ToggleSkinIndented extends ToggleSkinBase
{
	ToggleSkinIndented()
	{

	}

	@Override
	void paintToggle (final PaintContext2 g,final Theme theme,final Rect bounds,
			final TextSource text,final ToggleState state)
	{
		final ArgbColor fill=resolveFill(g,theme,bounds,state);
		paintText(g,theme,bounds,text,fill);
		paintFocusRing(g,theme,bounds,state);
	}

	@Override
	void paintToggleNoText (final PaintContext2 g,final Theme theme,final Rect bounds,
			final ToggleState state)
	{
		final ArgbColor fill=resolveFill(g,theme,bounds,state);
		paintDots(g,theme,bounds,fill);
		paintFocusRing(g,theme,bounds,state);
	}

	private static ArgbColor resolveFill (final PaintContext2 g,final Theme theme,final Rect bounds,
			final ToggleState state)
	{
		final ButtonFaceAppearance appearance=theme.get(ThemeTokens.flatButtonFaceAppearance);
		final boolean enabled=state.isEnabled();
		// The face only shows for an item that is enabled and not pressed; pressing or disabling
		// the item hides the face and also clears hover and checked when the frame colours are
		// chosen.
		final boolean visibleState=!state.isPressed()&&enabled;
		// Hover is passed as a float weight, and here it is only ever fully on or fully off.
		final float hover=visibleState&&state.isHovered()? 1f : 0f;
		final ControlColors colors=SkinPainting2.selectFrame(appearance,enabled,visibleState&&state.isChecked(),hover);
		final Integer cornerRadius=theme.get(ThemeTokens.buttonCornerRadius);
		final Integer buttonInset=theme.get(ThemeTokens.buttonFaceInset);

		if(visibleState)
		{
			SkinPainting2.paintFace(g,theme,bounds,buttonInset,cornerRadius,colors);
		}

		// The resolved colour is returned even when no face was painted, so the content still gets
		// the frame's colour for disabled or pressed states.
		return colors.resolve();
	}

	private static void paintFocusRing (final PaintContext2 g,final Theme theme,final Rect bounds,
			final ToggleState state)
	{
		if (!state.hasFocusRing()) return;
		SkinPaintHelper.paintAccent(g,bounds,theme.get(ThemeTokens.buttonCornerRadius));
	}
}
