package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.VirtualListSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.util.Objects;
import java.util.Set;

/**
 * The button of a tab strip that lists the tabs the strip has no room for. A tab chosen from
 * the list is selected through a write the button runs.
 */
public final class OverflowMenuControl extends BaseControl {
    /** The open list of hidden tabs, or null. */
    PopupHandle popup;

    /** The strip whose hidden tabs the button lists; null until the strip attaches it. */
    private TabStrip strip;

    OverflowMenuControl(SemanticId semanticId) {
        super(semanticId, TabStripVocabulary.getDefault().getHiddenTabs());
    }

    /** Makes the strip the owner of the button. */
    void attach(TabStrip strip) {
        this.strip = Objects.requireNonNull(strip, "strip");
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /** A press ends on the button: the list of hidden tabs opens. */
    @Override
    protected Outcome onPointerUp(PointerEvent input, boolean flag) {
        Objects.requireNonNull(input, "input");
        return flag ? open() : Outcome.NONE;
    }

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
        return ActionResult.of(open());
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event) {
        return ActionResult.of(open());
    }

    /**
     * Opens the list of the strip's hidden tabs, unless it is open; a row's key is its tab's
     * index in the strip, which the chooser hands on to select the tab.
     */
    private Outcome open() {
        if (strip == null || isOpen()) {
            return Outcome.NONE;
        }
        final HiddenTabChooser chooser = new HiddenTabChooser(this);
        final VirtualList list = VirtualList.builder(getSemanticId().appendPrivate("list"),
                strip.getListLabel(), new ChildIndex(strip, strip.getHiddenTabs()))
                .setSingleSelection(true).fixedHeight(true).setActionHandler(chooser)
                .skin(new ControlSkinInstance<>(VirtualList.FAMILY, VirtualListSkin.createDefault()))
                .build();
        final PopupSurface surface = PopupSurface.newBuilder(getSemanticId().appendPrivate("popup"),
                strip.getListLabel(), list).withAnchor(this).build();
        popup = requireHost().showPopup(new CalendarPopupSpec(PopupId.of(getSemanticId(), "hiddenTabs"),
                this, surface, list));
        chooser.tabHost = popup;
        return popup.createOpenOutcome();
    }

    boolean isOpen() {
        return popup != null && popup.getState().isOpen();
    }

    /** Closes the list, if it is open; the strip does this before it moves a tab. */
    void dismiss() {
        final PopupHandle open = popup;
        popup = null;
        if (open != null && open.getState().isOpen()) {
            open.closePopup();
        }
    }

    /** The prefix of the names the button's writes run under. */
    String getActionName() {
        return String.valueOf(getSemanticId());
    }

    /** Runs a write of the list, such as the choice of a hidden tab. */
    void runAction(String name, ControlAction action) {
        scheduleWrite(name, action);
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
