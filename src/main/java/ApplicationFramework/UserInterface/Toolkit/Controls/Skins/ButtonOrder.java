package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;

/// Defines the order and placement of the buttons in a button bar.
public abstract class ButtonOrder extends NamedOrdinal {

    /// Buttons centred in the bar.
    public static final ButtonOrder centred = new CentredButtonOrder("CENTRED", 0);

    /// Buttons at the end of the bar, default button first.
    public static final ButtonOrder endDefaultFirst = new EndDefaultFirstButtonOrder("END_DEFAULT_FIRST", 1);

    /// Buttons at the end of the bar, default button last.
    public static final ButtonOrder endDefaultLast = new EndDefaultLastButtonOrder("END_DEFAULT_LAST", 2);

    /// Constructor.
    ///
    /// @param name    the button order enumeration name.
    /// @param ordinal the button order enumeration ordinal.
    ButtonOrder(String name, int ordinal) {
        // The constructor is package-private, so only this package adds orders. The static fields
        // use ordinals 0 to 2, and each order is a single shared instance.
        super(name, ordinal);
    }

    /// Returns whether the default button is ordered last.
    ///
    /// @return `true` if the default button is ordered last.
    public abstract boolean isDefaultLast();

    /// Returns whether the default button is ordered first.
    ///
    /// @return `true` if the default button is ordered first.
    public abstract boolean isDefaultFirst();

    /// Reports whether this order uses a fixed button width.
    ///
    /// @return `false` unless overridden.
    public boolean usesFixedWidth() {
        return false;
    }
}
