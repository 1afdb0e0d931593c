package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Set;

/**
 * The add button after the last tab of a strip. Its press reaches the strip's add handler.
 */
public final class AddButtonControl extends BaseControl {

    AddButtonControl(SemanticId semanticId) {
        super(semanticId, TabStripVocabulary.getDefault().getAddTab());
    }

    /** Tells whether the button takes room in a layout: only while it is shown. */
    boolean isShownIn(LayoutContext metrics) {
        return isShown();
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        return new SemanticsNode(getSemanticId(), Role.BUTTON, getLabel(), isChainShown(),
                SemanticPropertyMap.empty(), Set.of());
    }
}
