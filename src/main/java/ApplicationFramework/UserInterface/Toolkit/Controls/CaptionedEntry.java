package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * The id, name, caption and access key of a command, check, radio or submenu entry. The entries
 * implement {@link MenuNode} themselves, as its permits list names them.
 */
abstract class CaptionedEntry {
    final SemanticId id;
    private final String name;
    private final TextSource text;
    private final Optional<AccessKey> accessKey;

    CaptionedEntry(SemanticId id, String name, TextSource text, Optional<AccessKey> accessKey) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
        this.text = Objects.requireNonNull(text, "text");
        this.accessKey = Objects.requireNonNull(accessKey, "accessKey");
    }

    public SemanticId getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Optional<AccessKey> getHint() {
        return accessKey;
    }

    /** The caption shown for the entry. */
    public TextSource getCaption() {
        return text;
    }

    public TextSource getText() {
        return getCaption();
    }
}
