package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builder for {@link LevelMeter}. A new meter shows an empty reading and detail line at level
 * 0, has no command, so it is display-only, the default initial state and the theme's skin.
 */
public final class LevelMeterSpec {
    final SemanticId semanticId;
    /** The accessible name. */
    final String text;
    /** The caption shown with the reading. */
    final String label;
    Alignment style = Alignment.DEFAULT;
    ControlSkinInstance<LevelMeterView> layout;
    ActionHandler command;
    String reading = "";
    String detail = "";
    int level;

    LevelMeterSpec(SemanticId semanticId, String label) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.label = Objects.requireNonNull(label, "label");
        this.text = label;
    }

    public LevelMeter build() {
        return new LevelMeter(this);
    }
}
