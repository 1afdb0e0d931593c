/*
 * Rebuilds a ThemeStyle so that three of its resolved styles take one effect colour derived from
 * the theme context. compute reads the accent, background and flag from the ThemeReader and asks
 * AppKitColours for a control-accent palette. It then returns a new style in which only the first
 * colour of those three styles is replaced.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppKitColours;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Recolours the derived, neutral and outline styles with a colour computed from the context's accent. */
final class ThemeBlender extends ValueComputation<ThemeStyle> {
    /**
     * Single shared instance; the class has no fields, so one object serves every caller.
     */
    static final ThemeBlender INSTANCE = new ThemeBlender();

    private ThemeBlender() {
        // Stateless blend step.
    }

    @Override
    public ThemeStyle compute(ThemeStyle style, ThemeReader context) {
        ArgbColor accent = context.get(ThemeTokens.accent);
        // The palette depends on whether the background is dark, on the ThemeFlags flag and on the
        // accent; the flag must be present, because booleanValue on a null Boolean throws
        // NullPointerException.
        ArgbColor effects = AppKitColours.ofControlAccent(ColorMath2.isDark(context.get(ThemeTokens.background)),
                context.get(ThemeFlags.flag).booleanValue(), accent).effectColor();
        ResolvedStyle derived = tintStyle(style.derived(), effects);
        ResolvedStyle neutral = tintStyle(style.neutral(), effects);
        ResolvedStyle outline = tintStyle(style.outline(), effects);
        // All other styles, the flag and the factor pass unchanged into a new ThemeStyle, which is
        // returned in place of the input.
        return new ThemeStyle(style.firstStyle(), style.secondStyle(), style.thirdStyle(), derived, neutral,outline, style.seventhStyle(), style.eighthStyle(), style.ninthStyle(),
                style.tenthStyle(), style.eleventhStyle(), style.flag(), style.factor());
    }

    /**
     * Puts the effect colour in the first position and keeps colours two to five of the source.
     */
    private static ResolvedStyle tintStyle(ResolvedStyle source, ArgbColor effects) {
        return new ResolvedStyle(effects, source.secondColor(), source.thirdColor(),   source.fourthColor(), source.fifthColor());
    }
}
