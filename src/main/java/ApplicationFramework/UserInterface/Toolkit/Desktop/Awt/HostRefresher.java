/*
 * A Runnable that commits the host's pending update when it runs.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

final class HostRefresher implements Runnable {
    final ComponentHost host;

    HostRefresher(ComponentHost host) {
        Objects.requireNonNull(host);
        this.host = host;
    }

    @Override
    public void run() {
        this.host.commitUpdate();
    }
}
