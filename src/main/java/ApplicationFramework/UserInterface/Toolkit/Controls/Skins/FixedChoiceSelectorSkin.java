/*
 * Measures and paints a fixed-choice selector from the currently selected option's label. measure
 * fits the label plus theme spacing, with a minimum button width, and a height of the line height
 * plus vertical spacing scaled by ControlSkinPainter. paint reads the geometry, the state flags
 * and the transition progress from the control and passes them on to ControlSkinPainter.paint.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelectorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Unlike FixedChoiceOptionSkin, no style-specific painter is consulted here.
 */
public class FixedChoiceSelectorSkin implements ControlPainter<FixedChoiceSelectorView> {
    @Override
    public Size measure(FixedChoiceSelectorView control, LayoutContext layoutContext,
            Constraints constraints) {
        Theme base = layoutContext.getTheme();
        Font2 font = base.get(ThemeTokens.labelFont);
        int baseline = layoutContext.getTextMeasurer().measureLineHeight(font);
        Integer verticalInset = base.get(ThemeTokens.spacing);
        SizeRange widthRange = constraints.getWidth();
        long width = widthRange.getMinimum();
        // A fixed width is kept as given. Otherwise the width is the label width plus
        // ControlSkinPainter's spacing, raised to minButtonWidth if narrower.
        if (!widthRange.isFixed()) {
            long textWidth = (long) layoutContext.measureText(control.getSelectedOption().getLabelSource(), font)
                    + ControlSkinPainter.getSpacing(base);
            width = Math.max(base.get(ThemeTokens.minButtonWidth).intValue(), textWidth);
        }
        // Line height plus the spacing token above and below: line height 16 and spacing 4 give 24
        // before ControlSkinPainter.getScaledValue adjusts it.
        long baseHeight = baseline + verticalInset.intValue() * 2L;
        long scaledHeight = ControlSkinPainter.getScaledValue(base, baseline, baseHeight);
        return constraints.toSize(width, scaledHeight);
    }

    @Override
    public void paint(FixedChoiceSelectorView control, PaintContext2 paintContext) {
        Rect geometry = control.getGeometry();
        boolean enabled = control.isEnabled();
        // The control's flags are passed on under different names: isSelected becomes hovered,
        // isPopupOpen becomes selected and isPressed becomes focused, matching
        // ControlSkinPainter.paint's parameter order.
        boolean hovered = control.isSelected();
        boolean selected = control.isPopupOpen();
        boolean focused = control.isPressed();
        ControlSkinPainter.paint(paintContext, geometry, control.getSelectedOption().getLabelSource(), enabled, hovered,
                selected, focused, control.getTransitionProgress());
    }
}
