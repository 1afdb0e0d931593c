/*
 * Chooses the hardware-acceleration decision: an explicit override property wins outright, and
 * otherwise positive platform evidence of a virtual machine or remote desktop turns acceleration
 * off. resolve asks the OverrideProbe first and normalizes its value. Only in automatic mode does
 * it consult the PlatformEvidenceProbe, and it collects each step's reasons into the decision it
 * returns.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

final class HardwareAccelerationResolver {
    static final String HARDWARE_ACCELERATION_PROPERTY = "applicationframework.toolkit.hardwareAcceleration";
    static final String ENABLED_VALUE = "enabled";
    static final String DISABLED_VALUE = "disabled";
    static final String AUTO_VALUE = "auto";

    private final OverrideProbe overrideProbe;
    private final PlatformEvidenceProbe platformProbe;

    HardwareAccelerationResolver(OverrideProbe overrideProbe, PlatformEvidenceProbe platformProbe) {
        this.overrideProbe = Objects.requireNonNull(overrideProbe, "overrideProbe");
        this.platformProbe = Objects.requireNonNull(platformProbe, "platformProbe");
    }

    static HardwareAccelerationResolver createDefault() {
        PlatformProbe defaultPlatformProbe = new PlatformProbe();
        DefaultPlatformProbe overrideProbe = new DefaultPlatformProbe(defaultPlatformProbe);
        // One DefaultPlatformProbe, wrapping a PlatformProbe, serves as both the override probe
        // and the platform-evidence probe.
        return new HardwareAccelerationResolver(overrideProbe, overrideProbe);
    }

    HardwareAccelerationDecision resolve() {
        OverrideObservation observation = overrideProbe.probeOverride();
        String rawValue = observation.getValue();
        String value = normalizeOverride(rawValue);

        // Example: " Enabled\t" normalizes to "enabled" and returns an explicit enabled decision
        // without probing the platform.
        if (rawValue != null && (ENABLED_VALUE.equals(value) || "true".equals(value))) {
            return explicitDecision(true);
        }
        if (rawValue != null && (DISABLED_VALUE.equals(value) || "false".equals(value))) {
            return explicitDecision(false);
        }

        List<String> reasons = new ArrayList<>();
        // Three cases. With no override observed, the probe's reason is used; "auto" or a blank
        // value means automatic mode. Anything else, including a value that normalizeOverride
        // rejected as null, is reported as unrecognized and handled automatically.
        if (rawValue == null) {
            reasons.add(observation.getReason());
        } else if (AUTO_VALUE.equals(value) || "".equals(value)) {
            reasons.add("automatic mode selected by " + HARDWARE_ACCELERATION_PROPERTY);
        } else {
            reasons.add("unrecognized " + HARDWARE_ACCELERATION_PROPERTY + " value; automatic mode used");
        }

        PlatformEvidence evidence = platformProbe.probePlatform();
        reasons.addAll(evidence.getReasons());

        // Either flag disables acceleration; with both false the decision stays enabled.
        boolean disableAcceleration = evidence.isVirtualMachine() || evidence.isRemoteDesktop();
        if (!disableAcceleration) {
            reasons.add("enabled because no positive virtual-machine or remote-desktop evidence was found; unknown stays enabled");
            return new HardwareAccelerationDecision(true, false, reasons);
        }

        reasons.add(virtualOrRemoteReason(evidence.isVirtualMachine(), evidence.isRemoteDesktop()));
        return new HardwareAccelerationDecision(false, false, reasons);
    }

    private static HardwareAccelerationDecision explicitDecision(boolean enabled) {
        String value = enabled ? ENABLED_VALUE : DISABLED_VALUE;
        List<String> reasons = new ArrayList<>();
        reasons.add("explicit " + HARDWARE_ACCELERATION_PROPERTY + " requested " + value);
        reasons.add("automatic platform probes skipped because the explicit user override wins");
        return new HardwareAccelerationDecision(enabled, true, reasons);
    }

    // Returns null for overly long values or values with non-whitespace control characters.
    private static String normalizeOverride(String value) {
        if (value == null) {
            return null;
        }
        // The 32-char limit applies before trimming, so padding counts against it. Tabs and
        // newlines pass the control check because they are whitespace, while U+0000 rejects the
        // value.
        if (value.length() > 32) {
            return null;
        }
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            if (Character.isISOControl(character) && !Character.isWhitespace(character)) {
                return null;
            }
        }
        return value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Called only when at least one flag is true, so the final return covers remote desktop alone.
     */
    private static String virtualOrRemoteReason(boolean virtualMachine, boolean remoteDesktop) {
        if (virtualMachine && remoteDesktop) {
            return "disabled because positive virtual-machine and remote-desktop evidence was found";
        }
        if (virtualMachine) {
            return "disabled because positive virtual-machine evidence was found";
        }
        return "disabled because positive remote-desktop evidence was found";
    }
}
