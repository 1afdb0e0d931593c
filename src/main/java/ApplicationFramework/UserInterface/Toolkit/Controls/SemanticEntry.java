/*
 * Immutable value tying a tab's semantic ID, an entry's own semantic ID, a name and a content
 * control together. The constructor checks every argument once, so the getters hand the stored
 * values back without further checks.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

public final class SemanticEntry {
    private final SemanticId tabId;

    private final SemanticId id;

    private final String semanticName;

    private final BaseControl content;

    /**
     * Initializes a new entry.
     */
    public SemanticEntry(SemanticId tabId, SemanticId id, String semanticName, BaseControl content) {
        super();

        this.tabId = Objects.requireNonNull(tabId, "tabId");
        this.id = Objects.requireNonNull(id, "id");

        // A null or whitespace-only name fails with IllegalArgumentException, while null IDs or
        // content fail with NullPointerException carrying the parameter name.
        if (semanticName == null || semanticName.isBlank()) {
            var m = "semanticName must not be blank";
            throw new IllegalArgumentException(m);
        }

        this.semanticName = semanticName;

        this.content = Objects.requireNonNull(content, "content");
    }

    /**
     * Gets the tab ID.
     */
    public SemanticId getTabId() {
        return this.tabId;
    }

    /**
     * Gets the ID.
     */
    public SemanticId getId() {
        return this.id;
    }

    /**
     * Gets the name.
     */
    public String getSemanticName() {
        return this.semanticName;
    }

    /**
     * Gets the content.
     */
    public BaseControl getContent() {
        return this.content;
    }
}
