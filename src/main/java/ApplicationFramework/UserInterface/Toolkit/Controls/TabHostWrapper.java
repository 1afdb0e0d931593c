package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The statistic card's skin view: its name as the label, its pointer flag as the active state
 * and its value as the description, each read from the card unchanged.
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
        return wrapped.isFlagged();
    }

    public String getDescription() {
        return wrapped.getValue();
    }
}
