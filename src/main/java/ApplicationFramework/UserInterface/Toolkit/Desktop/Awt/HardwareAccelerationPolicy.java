/*
 * Decides, once per process until reset, whether Java2D hardware acceleration stays on, then
 * writes the matching sun.java2d system properties and a readable summary. applyPolicy starts an
 * AccelerationObservation without waiting. ensureDecided also waits for its DesignContext, turns
 * the decision and scale result into property changes, and records the decision and summary. The
 * observation, decision, summary and attempt count are guarded by LOCK, while the volatile decided
 * flag gives ensureDecided a lock-free early exit.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class HardwareAccelerationPolicy {
    static final String D3D_PROPERTY = "sun.java2d.d3d";
    static final String NODDRAW_PROPERTY = "sun.java2d.noddraw";
    static final String METAL_PROPERTY = "sun.java2d.metal";
    static final String XRENDER_PROPERTY = "sun.java2d.xrender";
    static final String PMOFFSCREEN_PROPERTY = "sun.java2d.pmoffscreen";
    static final String OPENGL_PROPERTY = "sun.java2d.opengl";
    static final String TRUE_VALUE = "true";
    static final String FALSE_VALUE = "false";
    static final int MIN_UI_SCALE = 2;
    static final int MAX_UI_SCALE = 8;
    static final long OBSERVATION_TIMEOUT_MS = 5_000L;

    private static final String OS_NAME_PROPERTY = "os.name";
    private static final String OBSERVATION_THREAD_NAME = "Toolkit hardware-acceleration observation";
    private static final Object LOCK = new Object();

    private static AccelerationObservation observation;
    private static HardwareAccelerationDecision decision;
    private static String summary = "";
    private static int attempts;
    /**
     * Written last under LOCK, after decision and summary, so a true value means both are already
     * in place.
     */
    private static volatile boolean decided;
    /**
     * Read once per entry point, so the same probe goes to both applyWithProbe and
     * ensureDecidedWithProbe; replaced by setScaleProbe and restored by reset.
     */
    private static volatile ScaleProbe scaleProbe = new TimedScaleProbe();

    private HardwareAccelerationPolicy() {
    }

    /**
     * Does not wait: it starts the observation if none exists, then runs FontConfigSetup and
     * RendererSettings.disableSubdivider, and a later ensureDecided completes the decision.
     */
    public static void applyPolicy() {
        HardwareAccelerationResolver resolver = HardwareAccelerationResolver.createDefault();
        ScaleProbe probe = scaleProbe;
        applyWithProbe(resolver, probe, OBSERVATION_TIMEOUT_MS);
        FontConfigSetup.initialize();
        RendererSettings.disableSubdivider();
    }

    public static void ensureDecided() {
        // Fast path once decided. Otherwise it repeats applyPolicy's steps, which reuse any
        // observation already started, then blocks for the result.
        if (decided) {
            return;
        }
        HardwareAccelerationResolver resolver = HardwareAccelerationResolver.createDefault();
        ScaleProbe probe = scaleProbe;
        applyWithProbe(resolver, probe, OBSERVATION_TIMEOUT_MS);
        FontConfigSetup.initialize();
        RendererSettings.disableSubdivider();
        ensureDecidedWithProbe(resolver, probe, OBSERVATION_TIMEOUT_MS);
    }

    static void applyWithDefaultProbe(HardwareAccelerationResolver resolver, long timeoutMillis) {
        applyWithProbe(resolver, new DefaultScaleProbe(), timeoutMillis);
    }

    static void applyWithProbe(HardwareAccelerationResolver resolver, ScaleProbe probe, long timeoutMillis) {
        synchronized (LOCK) {
            // At most one observation per reset cycle: an existing decision or a pending
            // observation makes this a no-op.
            if (decision != null || observation != null) {
                return;
            }
            AccelerationObservation started = new AccelerationObservation(resolver, probe, timeoutMillis);
            observation = started;
            // attempts counts the observations started, and reset does not clear it.
            attempts++;
            started.start();
        }
    }

    static void ensureDecidedWithDefaultProbe(HardwareAccelerationResolver resolver, long timeoutMillis) {
        ensureDecidedWithProbe(resolver, new DefaultScaleProbe(), timeoutMillis);
    }

    static void ensureDecidedWithProbe(HardwareAccelerationResolver resolver, ScaleProbe probe, long timeoutMillis) {
        AccelerationObservation current;
        synchronized (LOCK) {
            if (decision != null) {
                return;
            }
            // Starts an observation only if applyPolicy has not; otherwise this call joins the
            // pending one.
            if (observation == null) {
                AccelerationObservation started = new AccelerationObservation(resolver, probe, timeoutMillis);
                observation = started;
                attempts++;
                started.start();
            }
            current = observation;
        }

        // Waited on outside LOCK, so getSummary and other callers are not blocked for the whole
        // observation.
        DesignContext context = current.awaitResult();
        synchronized (LOCK) {
            // Re-checked because another thread waiting on the same observation may already have
            // applied the properties; this keeps the property writes to a single pass.
            if (decision != null) {
                return;
            }

            // os.name selects which pipeline properties get disabled.
            String osName = System.getProperty(OS_NAME_PROPERTY);
            HardwareAccelerationDecision resolvedDecision = context.getDecision();
            List<String> changes = pipelinePropertiesFor(resolvedDecision, osName);
            ScaleResult scaleResult = context.getScaleResult();
            List<String> scaleChanges = scalePropertiesFor(scaleResult);
            List<String> allChanges = new ArrayList<>(changes);
            allChanges.addAll(scaleChanges);
            decision = resolvedDecision;
            summary = summarize(resolvedDecision, allChanges, scaleResult);
            decided = true;
        }
    }

    static int getAttempts() {
        synchronized (LOCK) {
            return attempts;
        }
    }

    /**
     * Clears the decision state and restores the default probe so that a new observation can
     * start, while attempts keeps counting.
     */
    static void reset() {
        synchronized (LOCK) {
            observation = null;
            decision = null;
            summary = "";
            decided = false;
        }
        scaleProbe = new TimedScaleProbe();
    }

    static void setScaleProbe(ScaleProbe probe) {
        scaleProbe = Objects.requireNonNull(probe, "scaleProbe");
    }

    public static String getSummary() {
        synchronized (LOCK) {
            return summary;
        }
    }

    /**
     * Nothing changes when acceleration is enabled or the OS name is null. An OS name starting
     * with none of Windows, Mac, Darwin or Linux also yields an empty list.
     */
    static List<String> pipelinePropertiesFor(HardwareAccelerationDecision decision, String osName) {
        HardwareAccelerationDecision resolvedDecision = Objects.requireNonNull(decision, "decision");
        List<String> changes = new ArrayList<>();
        if (resolvedDecision.isEnabled() || osName == null) {
            return List.copyOf(changes);
        }

        if (osName.startsWith("Windows")) {
            applyProperty(D3D_PROPERTY, FALSE_VALUE, changes);
            applyProperty(NODDRAW_PROPERTY, TRUE_VALUE, changes);
        } else if (osName.startsWith("Mac") || osName.startsWith("Darwin")) {
            applyProperty(METAL_PROPERTY, FALSE_VALUE, changes);
            applyProperty(OPENGL_PROPERTY, FALSE_VALUE, changes);
        } else if (osName.startsWith("Linux")) {
            applyProperty(XRENDER_PROPERTY, FALSE_VALUE, changes);
            applyProperty(OPENGL_PROPERTY, FALSE_VALUE, changes);
            applyProperty(PMOFFSCREEN_PROPERTY, FALSE_VALUE, changes);
        }
        return List.copyOf(changes);
    }

    static List<String> scalePropertiesFor(ScaleResult scaleResult) {
        List<String> changes = new ArrayList<>();
        int scale = scaleResult.getScale();
        // Example: scale 3 adds sun.java2d.uiScale=3, while 1 or 9 adds nothing.
        if (scale >= MIN_UI_SCALE && scale <= MAX_UI_SCALE) {
            applyProperty("sun.java2d.uiScale", Integer.toString(scale), changes);
        }
        return List.copyOf(changes);
    }

    static String describeChanges(HardwareAccelerationDecision decision, List<String> changes) {
        String state = decision.describe();
        if (changes.isEmpty()) {
            return state + "; no Java2D pipeline property was changed";
        }
        return state + "; set " + String.join(", ", changes);
    }

    static String summarize(HardwareAccelerationDecision decision, List<String> changes, ScaleResult scaleResult) {
        String base = describeChanges(decision, changes);
        // The X11 description is sanitized like a reason before it is appended.
        if (!scaleResult.hasX11Scale()) {
            return base;
        }
        return base + "; X11 scale: " + HardwareAccelerationDecision.sanitizeReason(scaleResult.describeX11Scale());
    }

    // Sets the property only when the user has not already configured it.
    private static void applyProperty(String name, String value, List<String> changes) {
        // For example, on Windows with -Dsun.java2d.d3d=true already given, only
        // sun.java2d.noddraw=true is set and listed.
        String current = System.getProperty(name);
        if (current != null) {
            return;
        }
        System.setProperty(name, value);
        changes.add(name + "=" + value);
    }

    /**
     * Builds an enabled, non-explicit decision; the reason must meet
     * HardwareAccelerationDecision's rules or the constructor throws.
     */
    static HardwareAccelerationDecision singleReasonDecision(String reason) {
        List<String> reasons = new ArrayList<>();
        reasons.add(reason);
        return new HardwareAccelerationDecision(true, false, reasons);
    }
}
