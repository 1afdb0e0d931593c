package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/// Button order with the buttons at the end of the bar and the default button first.
final class EndDefaultFirstButtonOrder extends ButtonOrder {
    EndDefaultFirstButtonOrder(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isDefaultLast() {
        // Only isDefaultFirst is true here, because the default button goes first.
        return false;
    }

    @Override
    public boolean isDefaultFirst() {
        return true;
    }
}
