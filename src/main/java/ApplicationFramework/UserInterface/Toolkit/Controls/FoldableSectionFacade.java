/*
 * Exposes a FormField through the skin-view API. isExpanded reports the field's required flag,
 * measure forwards to its measureCore, and getPaneContent returns its validation state.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * A view of a {@link FormField}. All public methods simply delegate to it.
 */
public final class FoldableSectionFacade extends ControlSkinView {
    private final FormField owner;

    FoldableSectionFacade(FormField owner) {
        super(owner);
        this.owner = owner;
    }

    public boolean isExpanded() {
        return owner.isRequired();
    }

    public Size measure(LayoutContext context, Constraints constraints) {
        return owner.measureCore(context, constraints);
    }

    public ValidationResult getPaneContent() {
        return owner.getValidationState();
    }
}
