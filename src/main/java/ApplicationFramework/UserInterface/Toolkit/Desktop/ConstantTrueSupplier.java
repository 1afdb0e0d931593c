/*
 * A stateless Query whose execute returns Boolean.TRUE on every call, so instances are
 * interchangeable.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.Query;

/** Supplies the constant truth value. */
final class ConstantTrueSupplier implements Query<Boolean> {

    @Override
    public Boolean execute() {
        return Boolean.TRUE;
    }
}
