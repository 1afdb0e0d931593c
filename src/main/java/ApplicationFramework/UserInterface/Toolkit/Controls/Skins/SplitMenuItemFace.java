package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitMenuItemControl;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Paints the face of a split menu item in one of the skin variants. {@link #paint} resolves
 * the item's state and hands it to the variant's {@link #paintWithState}.
 */
abstract class SplitMenuItemFace {

    static final SplitMenuItemFace DEFAULT = new BorderedSkin();
    /** The ADWAITA style's variant: the bordered face too, as no fourth face exists. */
    static final SplitMenuItemFace VARIANT_TWO = new BorderedSkin();
    static final SplitMenuItemFace VARIANT_THREE = new HighlightSkin();
    static final SplitMenuItemFace VARIANT_FOUR = new PlainSkin();

    /** The variant the canvas's skin style uses. */
    static SplitMenuItemFace getSkin(PaintContext2 canvas) {
        return SkinStyle.forSettings(canvas).getSkinDelegate();
    }

    /** Paints {@code control}: the open menu counts as selected, the armed item as pressed. */
    void paint(SplitMenuItemControl control, PaintContext2 canvas) {
        Rect bounds = control.getGeometry();
        boolean enabled = control.isEnabled();
        boolean selected = control.isChecked();
        boolean pressed = control.isArmed();
        float progress = control.getProgress();
        ControlStateSet states = SkinHelper2.resolveState(canvas, pressed, enabled, selected, control.isHovered());
        Theme theme = canvas.resolveStyleWith(states, ControlState.HOVER, progress);
        boolean showFocusRing = states.has(ControlState.FOCUSED);
        paintWithState(canvas, theme, states, bounds, enabled, selected, progress, showFocusRing, false);
    }

    abstract void paintWithState(PaintContext2 canvas, Theme theme, ControlStateSet controlState, Rect bounds,
            boolean enabled, boolean selected, float pressedProgress, boolean showFocusRing, boolean defaultButton);

    /**
     * Finishes the background whose colour {@code layer} the variant laid down: an enabled,
     * unselected default button gets a one-pixel inner edge in that colour.
     */
    void paintBackground(PaintContext2 canvas, Theme theme, Rect bounds, ArgbColor layer, boolean enabled,
            boolean selected, boolean defaultButton) {
        if (defaultButton && enabled && !selected && !bounds.isEmpty()) {
            canvas.strokeRectInside(bounds, layer, 1);
        }
    }
}
