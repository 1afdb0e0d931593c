/*
 * Supplies the host's origin, as worked out by the host's locator.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Point;
import java.util.Objects;

final class HostOriginSupplier implements PointSupplier {
    final ComponentHost host;

    HostOriginSupplier(ComponentHost host) {
        Objects.requireNonNull(host);
        this.host = host;
    }

    @Override
    public Point getOrigin() {
        return this.host.locator.originOf(this.host);
    }
}
