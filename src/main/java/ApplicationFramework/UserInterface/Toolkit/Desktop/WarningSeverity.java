/*
 * Supplies the warning case of the message box severities: choose returns its middle argument,
 * textOf reads the warning word, markColor reads the theme's warning color, and paint draws a
 * two-tone triangle with a centered exclamation glyph.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** The warning severity: a triangle with a {@code !}. */
final class WarningSeverity extends MessageBoxSeverity {
    WarningSeverity(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    <T> T choose(T information, T warning, T error) {
        return warning;
    }

    @Override
    public String textOf(PathChooserStrings phrases) {
        return phrases.warningWord();
    }

    @Override
    ArgbColor markColor(Theme theme) {
        return theme.get(ThemeTokens.warning);
    }

    @Override
    void paint(PaintContext2 canvas, Rect bounds, Theme theme) {
        // Contrast is judged against the lightened inner triangle tone that drawTriangle returns,
        // since the glyph sits on that tone.
        ArgbColor fill = SeverityMark.drawTriangle(canvas, bounds, markColor(theme));
        SeverityMark.drawGlyph(canvas, theme, bounds, "!", SeverityMark.contrastColor(fill));
    }
}
