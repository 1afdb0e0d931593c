package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builder for {@link PipGauge}. Unless set, the level is 0, the initial state is the default
 * and the theme's skin is used.
 */
public final class PipGaugeBuilder {
    private final SemanticId semanticId;
    private final String label;
    private int level;
    private Alignment initialState = Alignment.DEFAULT;
    private ControlSkinInstance<PipGaugeDelegate> skin;

    PipGaugeBuilder(SemanticId semanticId, String label) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.label = Objects.requireNonNull(label, "label");
    }

    /** The level is checked by {@link #build()}: it lies from 0 to {@value PipGauge#MAX_LEVEL}. */
    public PipGaugeBuilder withLevel(int value) {
        level = value;
        return this;
    }

    public PipGaugeBuilder withInitialState(Alignment value) {
        initialState = Objects.requireNonNull(value, "initialState");
        return this;
    }

    public PipGaugeBuilder withSkin(ControlSkinInstance<PipGaugeDelegate> value) {
        skin = Objects.requireNonNull(value, "skin");
        return this;
    }

    /**
     * @throws IllegalArgumentException when the level lies outside the gauge's range
     */
    public PipGauge build() {
        return new PipGauge(semanticId, label, level, initialState, skin);
    }
}
