package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import java.util.Objects;

/** Reports, on the window a control has left, that a later write to the control did nothing. */
final class StaleWriteNotice implements Runnable {
    private final ControlPeer host;
    private final String ownerKey;
    private final String message;

    StaleWriteNotice(ControlPeer host, String ownerKey, String message) {
        this.host = Objects.requireNonNull(host, "host");
        this.ownerKey = ownerKey;
        this.message = message;
    }

    @Override
    public void run() {
        host.reportDiagnostic(DiagnosticType.UPDATE_FAILED, ownerKey, message, 0L);
    }
}
