package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Objects;
import java.util.Set;

/**
 * The accessory of one tab. A closable tab shows a close button while the tab is hovered,
 * selected or shows focus; any other tab shows a notification mark.
 */
public final class NavButtonControl extends BaseControl {
    private TabStripItem tab;
    /** The strip the accessory's tab belongs to; null until the strip attaches it. */
    private TabStrip strip;
    private boolean emphasised;

    /**
     * @param tabId the ID of the tab the accessory belongs to; the accessory's own ID is the
     *        tab's close-button segment
     */
    NavButtonControl(SemanticId tabId) {
        super(TabButton.CLOSE_BUTTON.semanticFor(tabId), TabStripVocabulary.getDefault().getCloseTab());
    }

    /** Makes the strip the owner of the accessory's presses. */
    void attach(TabStrip strip) {
        this.strip = Objects.requireNonNull(strip, "strip");
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /** The button takes the pointer only; Tab passes it by, and Ctrl+F4 closes the tab. */
    @Override
    public boolean isFocusableSemantic() {
        return false;
    }

    /** The pointer entering or leaving the button shows or hides it, as on its tab. */
    @Override
    protected Outcome onHoverAt(int x, int y) {
        return followTab();
    }

    @Override
    protected Outcome onHoverEnd() {
        return followTab();
    }

    private Outcome followTab() {
        return strip == null ? Outcome.NONE : strip.followTab(tab, Outcome.REPAINT);
    }

    /** A press ends on a shown close button: the strip closes the tab. */
    @Override
    protected Outcome onPointerUp(PointerEvent input, boolean flag) {
        Objects.requireNonNull(input, "input");
        if (strip == null || !showsClose()) {
            return Outcome.NONE;
        }
        return strip.closeTab(tab, "pointer");
    }

    /** Links the accessory to its tab. */
    void setStrip(TabStripItem tab) {
        this.tab = Objects.requireNonNull(tab, "tab");
    }

    boolean showsClose() {
        return tab != null && tab.isClosable() && emphasised;
    }

    boolean showsNotification() {
        return tab != null && !tab.isClosable();
    }

    /**
     * Follows the tab's interaction state; the button stays shown while the pointer is on it.
     *
     * @return whether the close button appeared or disappeared, which changes the tab's layout
     */
    boolean updateState(InteractionState state) {
        final boolean next = state.hovered() || isHovered() || state.selected() || state.isFocusVisible();
        if (next == emphasised) {
            return false;
        }
        emphasised = next;
        return tab != null && tab.isClosable();
    }

    /** Called when the strip's wording changed: the button's name and tooltip are read anew. */
    Outcome invalidate() {
        return Outcome.CHANGED;
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        return new SemanticsNode(getSemanticId(), Role.BUTTON, getLabel(), isChainShown() && showsClose(),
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
