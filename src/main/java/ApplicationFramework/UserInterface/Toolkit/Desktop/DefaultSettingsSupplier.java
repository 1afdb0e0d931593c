/*
 * Supplies PathChooserStrings.getDefault() on each get, the chooser-strings fallback for
 * DialogPresenter.create.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import java.util.function.Supplier;

record DefaultSettingsSupplier() implements Supplier<PathChooserStrings> {
    @Override
    public PathChooserStrings get() {
        return PathChooserStrings.getDefault();
    }
}
