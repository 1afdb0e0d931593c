/*
 * A base skin for text rows. Preferred height and label painting are delegated to
 * ToggleButtonSkin3, and adjustLong turns a content extent into a row extent.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class TextSkin
        extends BaseSkin {
    @Override
    int getPreferredHeight(final Theme theme) {
        return ToggleButtonSkin3.getPadding(theme);
    }

    @Override
    long adjustLong(final Theme theme, final int envelopeCap, final long targetSpan) {
        final int minimum = theme.get(ThemeTokens.rowHeight);
        final int inset = SkinMetrics.rowInset(theme);
        // The inset is added in long arithmetic so that a large cap cannot overflow int, and the
        // result is floored at the row height. For example, a cap of 10 with inset 4 and row
        // height 24 gives 24, while a cap of 40 gives 44. targetSpan is not read.
        return Math.max(minimum, (long) envelopeCap + inset);
    }

    @Override
    void paintLabel(
            final PaintContext2 canvas, final Rect valueBounds,
            final TextSource textSource,
            final boolean isDisabled, final boolean isHovered, final boolean isPressed,
            final boolean isFocused, final float cornerRadius) {
        ToggleButtonSkin3.paintTextSkin(canvas, canvas.getTheme().toBuilder(), valueBounds, textSource, isDisabled, isHovered,
                isPressed, isFocused, cornerRadius);
    }
}
