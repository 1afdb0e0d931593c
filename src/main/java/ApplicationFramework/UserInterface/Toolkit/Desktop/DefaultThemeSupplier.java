/*
 * Supplies BuiltInThemes.defaultTheme() on each get; the shorter DialogPresenter.create overloads
 * pass it when the caller gives no theme supplier.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.Theme;

import java.util.function.Supplier;

record DefaultThemeSupplier() implements Supplier<Theme> {
    @Override
    public Theme get() {
        return BuiltInThemes.defaultTheme();
    }
}
