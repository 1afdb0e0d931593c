/*
 * Immutable evidence from platform probing: two flags, either of which makes
 * HardwareAccelerationResolver disable acceleration, plus the reasons that support them.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.List;
import java.util.Objects;

final class PlatformEvidence {
    private final boolean virtualMachine;
    private final boolean remoteDesktop;
    private final List<String> reasons;

    PlatformEvidence(boolean virtualMachine, boolean remoteDesktop, List<String> reasons) {
        // List.copyOf rejects a null list or null elements and makes the copy unmodifiable; at
        // least one nonblank reason is required.
        List<String> safeReasons = List.copyOf(Objects.requireNonNull(reasons, "reasons"));
        if (safeReasons.isEmpty()) {
            throw new IllegalArgumentException("platform evidence requires at least one reason");
        }
        for (String reason : safeReasons) {
            if (reason.isBlank()) {
                throw new IllegalArgumentException("platform evidence reasons must be nonblank");
            }
        }
        this.virtualMachine = virtualMachine;
        this.remoteDesktop = remoteDesktop;
        this.reasons = safeReasons;
    }

    boolean isVirtualMachine() {
        return virtualMachine;
    }

    boolean isRemoteDesktop() {
        return remoteDesktop;
    }

    List<String> getReasons() {
        return reasons;
    }
}
