package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/**
 * One option of a choice selector: its stable ID, accessible name, shown text and whether it
 * can be chosen.
 */
public final class TabItem {
    private final SemanticId semanticId;
    private final String semanticName;
    private final String text;
    private final boolean enabled;

    /** Creates an enabled option. */
    public TabItem(SemanticId semanticId, String semanticName, String text) {
        this(semanticId, semanticName, text, true);
    }

    private TabItem(SemanticId semanticId, String semanticName, String text, boolean enabled) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
        this.text = Objects.requireNonNull(text, "text");
        this.enabled = enabled;
    }

    public static TabItem of(SemanticId semanticId, String semanticName, String text, boolean enabled) {
        return new TabItem(semanticId, semanticName, text, enabled);
    }

    public static TabItem create(SemanticId semanticId, String semanticName, String text, boolean enabled) {
        return of(semanticId, semanticName, text, enabled);
    }

    public SemanticId getSemanticId() {
        return semanticId;
    }

    public SemanticId id() {
        return getSemanticId();
    }

    /** Returns the text the option shows. */
    public String getText() {
        return text;
    }

    public String label() {
        return getText();
    }

    public TextSource getLabelSource() {
        return TextSource.of(text);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TabItem other && semanticId.equals(other.semanticId)
                && semanticName.equals(other.semanticName) && text.equals(other.text)
                && enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(semanticId, semanticName, text, enabled);
    }

    @Override
    public String toString() {
        return "TabItem[" + semanticId + ", " + text + (enabled ? "]" : ", disabled]");
    }
}
