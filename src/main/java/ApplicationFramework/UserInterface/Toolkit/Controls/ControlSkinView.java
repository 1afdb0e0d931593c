/*
 * Read-only bridge over one BaseControl for skins: each getter forwards to a single control method
 * or helper, so it reports the control's state at the time of the call.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/** Type safe skin view bound to {@link BaseControl} ,只是資料 bridge。 */
public class ControlSkinView {
    private final BaseControl control;

    protected ControlSkinView(BaseControl control) {
        this.control = Objects.requireNonNull(control, "control");
    }

    public final SemanticId getSemanticsKey() { return control.getSemanticId(); }
    public final Rect getGeometry() { return control.getBounds(); }
    /**
     * isEnabled reports the control's isChainShown, and isHovered reports its isSemanticRoot; the
     * getters that are not final can be overridden by subclass views.
     */
    public boolean isEnabled() { return control.isChainShown(); }
    public boolean isSelected() { return control.isFocused(); }
    public final String getAccessibleName() { return control.getLabel(); }
    public final ControlVisibility getVisibility() { return control.effectiveVisibility(); }
    public String getDescription() { return control.getStyleName(); }
    public boolean isHovered() { return control.isSemanticRoot(); }
    /** Whether the control has the focus; views whose focus means something else override it. */
    public boolean isFocused() { return control.isFocused(); }
    /**
     * Answers from FormField.hasRequiredState for this control; it is final, so no view can change
     * it.
     */
    public final boolean isRightToLeft() { return FormField.hasRequiredState(control); }
}
