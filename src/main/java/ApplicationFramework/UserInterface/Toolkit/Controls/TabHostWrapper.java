package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Forwards label, active state and description from the wrapped control unchanged.
 */
public final class TabHostWrapper extends ControlSkinView {

    private final StatisticCard wrapped;

    TabHostWrapper(StatisticCard wrapped) {
        super(wrapped);
        this.wrapped = wrapped;
    }

    public String getLabel() {
        return wrapped.getLabel();
    }

    public boolean isActive() {
        return wrapped.isActive();
    }

    public String getDescription() {
        return wrapped.getDescription();
    }
}
