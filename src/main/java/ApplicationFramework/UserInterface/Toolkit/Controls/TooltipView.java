/*
 * Skin view over a tooltip that exposes its text and style and forwards measuring and painting to
 * measureCore and paintContent, so the skin shares the control's line-wrapping cache.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

public final class TooltipView extends ControlSkinView {

    private final TooltipControl tooltip;

    TooltipView(TooltipControl tooltip) {
        super(tooltip);
        this.tooltip = tooltip;
    }

    public String getText() {
        return tooltip.getText();
    }

    public ImageSource getStyle() {
        return tooltip.getStyle();
    }

    public Size measure(LayoutContext context, Constraints constraints) {
        return tooltip.measureCore(context, constraints);
    }

    public void paint(PaintContext2 canvas) {
        tooltip.paintContent(canvas);
    }
}
