package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Objects;
import java.util.Set;

/**
 * The add button after the last tab of a strip. Its press reaches the strip's add handler.
 */
public final class AddButtonControl extends BaseControl {

    /** The strip the button belongs to; null until the strip attaches it. */
    private TabStrip strip;

    AddButtonControl(SemanticId semanticId) {
        super(semanticId, TabStripVocabulary.getDefault().getAddTab());
    }

    /** Makes the strip the owner of the button's presses. */
    void attach(TabStrip strip) {
        this.strip = Objects.requireNonNull(strip, "strip");
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /** The button takes the pointer only; Tab passes it by. */
    @Override
    public boolean isFocusableSemantic() {
        return false;
    }

    /** A press ends on the button: the strip runs its add handler. */
    @Override
    protected Outcome onPointerUp(PointerEvent input, boolean flag) {
        Objects.requireNonNull(input, "input");
        return strip == null ? Outcome.NONE : strip.addTab("pointer");
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        return new SemanticsNode(getSemanticId(), Role.BUTTON, getLabel(), isChainShown(),
                SemanticPropertyMap.empty(), Set.of());
    }

    /**
     * The strip places the button in the slot its skin reserves and its painter draws it, so the
     * button needs no skin family of its own.
     */
    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }
}
