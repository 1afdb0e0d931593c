/*
 * Moves keyboard focus out of the host when a section toggles: forward on expand and backward on
 * collapse.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.SectionToggleListener;

import java.util.Objects;

final class HostFocusTraversal implements SectionToggleListener {
    final ComponentHost host;

    HostFocusTraversal(ComponentHost host) {
        Objects.requireNonNull(host);
        this.host = host;
    }

    @Override
    public void onExpand() {
        this.host.transferFocus();
    }

    @Override
    public void onCollapse() {
        this.host.transferFocusBackward();
    }
}
