/*
 * Supplies Caption.getDefault() on each get, the caption fallback used by DialogPresenter.create.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Caption;

import java.util.function.Supplier;

record DefaultMetricsSupplier() implements Supplier<Caption> {
    @Override
    public Caption get() {
        return Caption.getDefault();
    }
}
