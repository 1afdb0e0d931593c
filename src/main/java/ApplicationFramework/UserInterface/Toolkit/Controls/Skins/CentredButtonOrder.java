package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/// Button order that centres the buttons; no default-button position applies.
final class CentredButtonOrder extends ButtonOrder {
    CentredButtonOrder(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isDefaultLast() {
        // A centred bar has no default slot, so both isDefaultLast and isDefaultFirst report
        // false.
        return false;
    }

    @Override
    public boolean isDefaultFirst() {
        return false;
    }
}
