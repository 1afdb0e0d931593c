/*
 * Builds the progress palette by reusing the previous palette's three ButtonPaints bands and
 * attaching three float factors. Only the outer two factors depend on dark mode; the middle one is
 * fixed at 1.0.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPaints;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Palette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

final class ProgressThemeBuilder extends ValueComputation<Palette> {

    static final ProgressThemeBuilder INSTANCE = new ProgressThemeBuilder();

    private static final float DIM_FACTOR = 0.7f;
    private static final float MID_FACTOR = 0.85f;
    private static final float FULL_FACTOR = 1.0f;
    private static final float ACCENT_FACTOR = 0.8f;
    private static final float SOFT_FACTOR = 0.9f;

    private ProgressThemeBuilder() {
    }

    @Override
    public Palette compute(Palette previous, ThemeReader reader) {
        var isDark = reader.read(ThemeFlags.DARK_MODE);

        // Dark mode raises both factors: 0.85 and 0.9 instead of 0.7 and 0.8.
        float lowDetail = isDark ? MID_FACTOR : DIM_FACTOR;
        float highDetail = isDark ? SOFT_FACTOR : ACCENT_FACTOR;

        // The bands come straight from the previous palette, so a null previous value fails here.
        ButtonPaints lowBand = previous.primary();
        ButtonPaints highBand = previous.secondary();
        ButtonPaints dimOverlay = previous.tertiary();

        // The factors are placed in order: low, FULL_FACTOR, high.
        return new Palette(lowBand, highBand, dimOverlay, lowDetail, FULL_FACTOR, highDetail);
    }
}
