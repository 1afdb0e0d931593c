/*
 * Supplies the information case of the message box severities: choose returns its first argument,
 * textOf reads the information word, markColor reads the theme's information color, and paint
 * draws a shaded circle in that color with a centered i glyph.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** The information severity: a round mark with an {@code i}. */
final class InformationSeverity extends MessageBoxSeverity {
    InformationSeverity(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    <T> T choose(T information, T warning, T error) {
        return information;
    }

    @Override
    public String textOf(PathChooserStrings phrases) {
        return phrases.informationWord();
    }

    @Override
    ArgbColor markColor(Theme theme) {
        return theme.get(ThemeTokens.information);
    }

    @Override
    void paint(PaintContext2 canvas, Rect bounds, Theme theme) {
        // drawCircle returns its lightened top stop, and the glyph is inked white or black by
        // whichever contrasts more with that stop.
        ArgbColor fill = SeverityMark.drawCircle(canvas, bounds, markColor(theme));
        SeverityMark.drawGlyph(canvas, theme, bounds, "i", SeverityMark.contrastColor(fill));
    }
}
