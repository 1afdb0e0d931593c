package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/// Button order with the buttons at the end of the bar and the default button last.
final class EndDefaultLastButtonOrder extends ButtonOrder {
    EndDefaultLastButtonOrder(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isDefaultLast() {
        return true;
    }

    @Override
    public boolean isDefaultFirst() {
        return false;
    }
}
