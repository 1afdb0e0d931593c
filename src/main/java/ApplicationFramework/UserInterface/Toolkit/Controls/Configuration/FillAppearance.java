package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentShadeAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * The native accent fill: its rest, hover, pressed and disabled grounds taken from the theme's
 * accent shades as a light or a dark theme uses them; its inks, texts and selection pair stay as
 * inherited.
 */
final class FillAppearance extends ValueComputation<AccentFillAppearance> {

    FillAppearance() {
    }

    @Override
    public AccentFillAppearance compute(AccentFillAppearance inherited, ThemeReader context) {
        AccentShadeAppearance shades = context.read(ThemeTokens.accentShadeAppearance);
        boolean dark = ColorMath2.isDark(context.read(ThemeTokens.background));
        ArgbColor rest = dark ? shades.darkBaseColor() : shades.lightBaseColor();
        ArgbColor hover = dark ? shades.darkStateColor() : shades.lightHoverColor();
        ArgbColor pressed = dark ? shades.darkStateColor() : shades.lightPressedColor();
        return new AccentFillAppearance(rest, hover, pressed, shades.disabledColor(), inherited.ink(),
                inherited.pressedInk(), inherited.disabledInk(), inherited.text(), inherited.hoverText(),
                inherited.pressedText(), inherited.disabledText(), inherited.selectionGround(),
                inherited.selectionInk());
    }
}
