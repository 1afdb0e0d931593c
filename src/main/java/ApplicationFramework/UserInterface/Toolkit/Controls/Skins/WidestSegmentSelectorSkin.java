/*
 * Sizes a fixed-choice selector from its segment labels and passes painting to one
 * FixedChoiceSelectorSkin held by each instance. Measure takes the widest label in the body font,
 * adds the spacing from ControlSkinPainter, and scales that sum by 6/5 with roundUpTo. Height is
 * taken from ControlSkinPainter given the line height and the line height plus two spacings.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelectorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Width comes from the widest segment label; painting is handed to FixedChoiceSelectorSkin.
 */
public final class WidestSegmentSelectorSkin implements ControlPainter<FixedChoiceSelectorView> {
    private static final long ALIGN_UNIT = 6;

    /**
     * Equals 5, the divisor in roundUpTo, giving the 6/5 scale.
     */
    private static final long ALIGN_STEP = ALIGN_UNIT - 1;

    private final FixedChoiceSelectorSkin painter = new FixedChoiceSelectorSkin();

    @Override
    public Size measure(final FixedChoiceSelectorView selector, final LayoutContext layout, final Constraints constraints) {
        final Theme theme = layout.theme();
        final Font2 font = theme.get(ThemeTokens.bodyFont);
        // With no options the label width stays 0 and only the spacing term sets the width.
        int maxLabel = 0;
        for (final TabItem segment : selector.getOptions()) {
            maxLabel = Math.max(maxLabel, layout.measureText(segment.getLabelSource(), font));
        }
        // The theme spacing feeds only the height; the width uses ControlSkinPainter's spacing.
        final int spacing = theme.get(ThemeTokens.spacing);
        final long horizontalPadding = (long) maxLabel + ControlSkinPainter.getSpacing(theme);
        // Example: a widest label of 50 plus spacing 10 gives 60, and (60 * 6 + 4) / 5 = 72.
        final long width = roundUpTo(horizontalPadding, ALIGN_UNIT, ALIGN_STEP);
        final int itemHeight = layout.textMeasurer().lineHeight(font);
        return constraints.constrain(width, ControlSkinPainter.getScaledValue(theme, itemHeight, itemHeight + 2L * spacing));
    }

    @Override
    public void paint(final FixedChoiceSelectorView selector, final PaintContext2 c) {
        this.painter.paint(selector, c);
    }

    /** Multiplies {@code value} by {@code pad} and divides by {@code divisor}, rounding up. */
    private static long roundUpTo(final long value, final long pad, final long divisor) {
        // The exact-arithmetic calls throw ArithmeticException rather than wrap if the long result
        // overflows.
        return Math.addExact(Math.multiplyExact(value, pad), divisor - 1) / divisor;
    }

}
