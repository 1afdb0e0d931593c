/*
 * Result of looking for the override property: either a present value with a fixed reason, or no
 * value with a caller-supplied reason explaining its absence. A null value marks the unobserved
 * case, and the resolver reads the reason only then.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

final class OverrideObservation {
    private final String value;
    private final String reason;

    private OverrideObservation(String value, String reason) {
        this.value = value;
        this.reason = Objects.requireNonNull(reason, "reason");
        if (reason.isBlank()) {
            throw new IllegalArgumentException("an override observation requires a reason");
        }
    }

    static OverrideObservation observed(String value) {
        String property = Objects.requireNonNull(value, "value");
        return new OverrideObservation(property, "override property observed");
    }

    static OverrideObservation unobserved(String reason) {
        return new OverrideObservation(null, reason);
    }

    String getValue() {
        return value;
    }

    String getReason() {
        return reason;
    }
}
