/*
 * The result of one platform lookup: an observed value, or null with a detail message explaining
 * why no value was observed.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

final class ProbeResult {
    private final String value;
    private final String detail;

    private ProbeResult(String value, String detail) {
        this.value = value;
        // Detail is never null; an observed value gets the fixed detail text "value observed".
        this.detail = Objects.requireNonNull(detail, "detail");
    }

    static ProbeResult of(String value) {
        // A null value is rejected here, so a null getValue() always means the result came from
        // unavailable().
        String checked = Objects.requireNonNull(value, "value");
        return new ProbeResult(checked, "value observed");
    }

    static ProbeResult unavailable(String detail) {
        return new ProbeResult(null, detail);
    }

    String getValue() {
        return value;
    }

    /** Same as {@link #getValue()}. */
    String value() {
        return getValue();
    }

    String getDetail() {
        return detail;
    }
}
