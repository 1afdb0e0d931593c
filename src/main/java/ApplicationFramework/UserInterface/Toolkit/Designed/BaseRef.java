package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * A form that extends another, as written: its identity, the identity of the form it extends and
 * where that is named, its text catalogues, its window block and its change and after blocks.
 */
public record BaseRef(UUID id, UUID baseId, PropertyType baseSource, List<String> texts,
        Optional<WindowOverride> window, List<DesignBlock> blocks, PropertyType source) {

    public BaseRef {
        texts = List.copyOf(texts);
        blocks = List.copyOf(blocks);
    }

    /** The form it extends, as it is named in messages. */
    public String baseName() {
        return baseId.toString();
    }

    public PropertyType location() {
        return source;
    }

    /** The extending form of a document that was read from one. */
    static BaseRef fromDocument(Document document, Registry registry) {
        BaseRef written = document.legacy().orElseThrow().extension();
        return new BaseRef(document.documentId(), written.baseId(), written.baseSource(),
                document.texts(), written.window(), written.blocks(), document.source());
    }

    static BaseRef of(Document document, Registry registry) {
        return fromDocument(document, registry);
    }

    /**
     * Applies the blocks to the form this one extends, migrated to the current schemas; every
     * problem is thrown together. The result keeps the base's contract and remembers both forms.
     */
    Document extend(Document base, Registry registry) {
        DesignTreeMigrator migrator = new DesignTreeMigrator(base, registry);
        for (DesignBlock block : blocks) {
            block.accept(migrator);
        }
        Optional<FormNode> builtWindow = migrator.buildWindow(window);
        FormNode root = migrator.migratedRoot();
        migrator.throwIfProblems();
        return new Document(id, texts, builtWindow, root, source,
                Optional.of(new FormRef(this, base)), base.options());
    }

    /** The same blocks applied to another version of the form this one extends. */
    Document rebase(Document base, Registry registry) {
        return extend(base, registry);
    }

    /** The form as text, in the form {@link DocumentParser} reads. */
    String serialize(Registry registry) {
        StringBuilder out = new StringBuilder("designer 3\ndocument ").append(id)
                .append("\nextends ").append(baseId).append('\n');
        List<String> sorted = new ArrayList<>(texts);
        sorted.sort(null);
        for (String text : sorted) {
            out.append("texts ").append(text).append('\n');
        }
        out.append('\n');
        window.ifPresent(w -> {
            out.append("window");
            w.kind().ifPresent(kind -> out.append(' ').append(kind));
            out.append(" {\n");
            w.properties().entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry ->
                    out.append('\t').append(entry.getKey()).append(" = ")
                            .append(entry.getValue().asText()).append('\n'));
            for (FormNode chord : w.keyChords()) {
                DesignedDocuments.writeControl(out, chord, registry, 1, null);
            }
            out.append("}\n\n");
        });
        for (DesignBlock block : blocks) {
            if (block.hasContent()) {
                block.write(out, registry);
            }
        }
        return out.toString();
    }
}
