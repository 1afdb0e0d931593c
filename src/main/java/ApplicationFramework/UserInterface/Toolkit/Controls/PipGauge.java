package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.Objects;
import java.util.Set;

/**
 * A discrete {@value #MAX_LEVEL}-pip gauge.
 */
public final class PipGauge extends BaseControl {

    /** Skin family of pip gauges. */
    public static final SkinFamily<PipGaugeDelegate> pipGaugeKey =
        new SkinFamily<>("pipGauge", PipGauge.class, PipGaugeDelegate.class, PipGaugeDelegate::new);

    /** The fixed pip count of a gauge. */
    public static final int MAX_LEVEL = 5;

    /**
     * Empty, so the gauge reports no semantic flags.
     */
    private static final Set<SemanticRole> semanticRoles = Set.<SemanticRole>of();

    /**
     * Package-private so PipLevelUpdate can write it directly. Every write path passes
     * validateLevel first, keeping it within 0 to MAX_LEVEL.
     */
    int level;

    /** A gauge with the default surface. */
    public PipGauge(SemanticId semanticId, String label) {
        // Starts at level 0, with default alignment and no surface factory.
        this(semanticId, label, 0, Alignment.DEFAULT, null);
    }

    /** Full-fidelity constructor; {@code surfaceFactory} may be {@code null}. */
    PipGauge(SemanticId semanticId, String label, int level,
        Alignment textAlignment, ControlSkinInstance<PipGaugeDelegate> surfaceFactory) {
        super(semanticId, label, textAlignment, surfaceFactory);
        registerSkinFamily(pipGaugeKey);
        // An out-of-range level fails construction with IllegalArgumentException.
        this.level = validateLevel(level);
    }

    public static PipGaugeBuilder newBuilder(SemanticId semanticId, String accessibleLabel) {
        return new PipGaugeBuilder(semanticId, accessibleLabel);
    }

    @Override protected SkinFamily<?> getSkinFamily() { return pipGaugeKey; }

    /** The current level, from 0 to {@value #MAX_LEVEL}. */
    public int getLevel() {
        assertHostAccess();
        return level;
    }

    /** Schedules a change of the level. */
    public UiFuture<Long> levelSignal(int levelSignal) {
        // Validated when scheduled, so a bad value throws here rather than when the write is
        // applied.
        int level=validateLevel(levelSignal);
        PipLevelUpdate action = new PipLevelUpdate(this, level);
        // The key is the semantic id plus ".level", the same key bindLevel uses.
        return scheduleWrite(getSemanticId() + ".level", action);
    }

    /** Writes a change of the level in the given batch. */
    public void bindLevel(UiBatch b, int levelSignal) {
        UiBatch batch = Objects.requireNonNull(b, "batch");
        var level = validateLevel(levelSignal);
        writeInBatch(batch, getSemanticId()+ ".level", new PipLevelUpdate(this, level));
    }

    @Override
    protected SemanticsNode createSemanticNode() {
        // No properties, so the level is not exposed through semantics here.
        SemanticPropertyMap properties = SemanticPropertyMap.empty();
        return new SemanticsNode(
        	getSemanticId(),
            Role.METER,
            getLabel(),
            isChainShown(),
            properties,
            semanticRoles
    	);
    }

    /** Validates a requested level, failing loudly on a value outside the gauge's range. */
    private static int validateLevel(int requested) {
        if (requested < 0 || requested > MAX_LEVEL)
            throw new IllegalArgumentException("a pip gauge's level is from 0 to 5: " + requested);
        return requested;
    }
}
