/*
 * Collects optional alignment and skin for a Monogram and builds it at most once. The id and name
 * are required and null-checked on creation; every setter and build first call checkNotBuilt, so
 * any call after a successful build throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

public final class MonogramBuilder {
    private final SemanticId semanticId;
    private final String semanticName;
    private Alignment initialState = Alignment.DEFAULT;
    /**
     * Stays null unless withSkin is called and is passed to Monogram unchanged.
     */
    private ControlSkinInstance<MonogramPeer> skin;
    private boolean buildable = true;

    MonogramBuilder(SemanticId semanticId, String semanticName) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
    }

    public MonogramBuilder withInitialState(Alignment value) {
        checkNotBuilt();
        initialState = Objects.requireNonNull(value, "value");
        return this;
    }

    public MonogramBuilder withSkin(ControlSkinInstance<MonogramPeer> value) {
        checkNotBuilt();
        skin = Objects.requireNonNull(value, "value");
        return this;
    }

    public Monogram build() {
        checkNotBuilt();
        // The flag flips before construction, so even a constructor that throws leaves this
        // builder spent.
        buildable = false;
        return new Monogram(semanticId, semanticName, initialState, skin);
    }

    private void checkNotBuilt() {
        if (!buildable) {
            throw new IllegalStateException("a monogram builder builds once");
        }
    }
}
