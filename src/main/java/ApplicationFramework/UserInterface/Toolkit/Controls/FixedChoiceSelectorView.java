package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;

/**
 * Public skin projection for the fixed-choice selector.
 */
public final class FixedChoiceSelectorView extends ControlSkinView {

    private final FixedChoiceSelector selector;

    /**
     * The accessors forward to the selector on every call and keep no copy of its state.
     */
    FixedChoiceSelectorView(final FixedChoiceSelector selector) {
        super(selector);
        this.selector = selector;
    }

    public float getTransitionProgress() { return selector.transitionProgress(); }

    /** Whether the selector is held pressed (its semantics report it as pressed). */
    public boolean isPressed() { return selector.isPopupRequested(); }

    public boolean isPopupOpen() { return selector.isPopupOpen(); }

    /** Returns the selector's options. */
    public List<TabItem> getOptions() { return selector.getOptions(); }

    public TabItem getSelectedOption() { return selector.getSelectedOption(); }
}
