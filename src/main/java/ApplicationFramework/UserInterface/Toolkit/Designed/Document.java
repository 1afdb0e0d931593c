package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * A whole form: its identity, the text catalogues it names, its window, its one root control,
 * where it was read from, the form it extends (when it extends one) and its contract.
 */
public record Document(UUID documentId, List<String> texts, Optional<FormNode> window,
        FormNode root, PropertyType source, Optional<FormRef> legacy, FormOptions options) {

    public Document {
        Objects.requireNonNull(documentId, "documentId");
        texts = List.copyOf(texts);
        Objects.requireNonNull(window, "window");
        Objects.requireNonNull(root, "root");
        Objects.requireNonNull(source, "source");
        Objects.requireNonNull(legacy, "legacy");
        Objects.requireNonNull(options, "options");
    }

    public UUID id() {
        return documentId;
    }

    public List<String> entries() {
        return texts;
    }

    /** The aliases of the text catalogues the form names. */
    public List<String> textKeys() {
        return texts;
    }

    public Optional<FormNode> origin() {
        return window;
    }

    public FormNode rootNode() {
        return root;
    }

    public PropertyType format() {
        return source;
    }

    public FormOptions metadata() {
        return options;
    }

    public FormOptions getOptions() {
        return options;
    }

    /** Where the document was read from, the position its problems are reported at. */
    public PropertyType getRegistry() {
        return source;
    }

    public Optional<FormRef> parentForm() {
        return legacy;
    }
}
