package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * Routes measure and paint to the painter the style offers for this variant. A null painter falls
 * back to the inherited BaseButtonSkin behaviour.
 */
public abstract class ButtonSkinDelegate extends BaseButtonSkin {
    ButtonSkinDelegate() {
    }

    /**
     * Builds the variant that asks the style for its default painter.
     */
    public static ButtonSkinDelegate computeResult() {
        return new DefaultSkinDelegate();
    }

    /**
     * Builds the variant that asks the style for its compact painter.
     */
    public static ButtonSkinDelegate isLocked() {
        return new CompactSkinDelegate();
    }

    /**
     * Builds the variant that asks the style for its full painter.
     */
    public static ButtonSkinDelegate getTarget() {
        return new FullSkinDelegate();
    }

    /*
     * The three variants under the names the find bar asks for its previous, next and close
     * buttons, in the same order.
     */

    public static ButtonSkinDelegate forPrevious() {
        return computeResult();
    }

    public static ButtonSkinDelegate forNext() {
        return isLocked();
    }

    public static ButtonSkinDelegate forClose() {
        return getTarget();
    }

    @Override
    public Size measure(EditorViewport control, LayoutContext layoutContext, Constraints constraints) {
        // The style comes from the layout context here and from the paint context in paint, so
        // both must resolve alike for the two to pick the same painter.
        SkinStyle style = SkinStyle.forSource(layoutContext);
        ControlPainter<EditorViewport> painter = selectSkin(style);
        return painter != null ? painter.measure(control, layoutContext, constraints)
                : super.measure(control, layoutContext, constraints);
    }

    @Override
    public void paint(EditorViewport control, PaintContext2 paintContext) {
        SkinStyle style = SkinStyle.forSettings(paintContext);
        ControlPainter<EditorViewport> painter = selectSkin(style);
        if (painter != null) {
            painter.paint(control, paintContext);
        } else {
            super.paint(control, paintContext);
        }
    }

    abstract ControlPainter<EditorViewport> selectSkin(SkinStyle style);
}
