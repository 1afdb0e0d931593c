package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/** Public skin projection for one fixed-choice option. */
public final class FixedChoiceOptionView
        extends ControlSkinView {

    private final FixedChoiceOption option;

    /**
     * Each accessor forwards to an option method that begins with assertHostAccess, so calls
     * through this view carry the same access requirement.
     */
    FixedChoiceOptionView(final FixedChoiceOption option) {
        super(option);
        this.option = option;
    }

    /** Returns the option's current highlighted state. */
    public boolean isHighlighted() {
        return option.isHighlighted();
    }

    /** Returns the option's current pointer-pressed state. */
    public boolean isPressed() {
        return option.isPressedState();
    }

    /** Returns {@code true} when this option owns the selector's committed choice. */
    public boolean isCurrent() {
        return option.isSelectedOption();
    }

    /** Returns the option's label source. */
    public TextSource getLabel() {
        return option.getLabelSource();
    }

}
