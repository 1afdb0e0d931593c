/*
 * Reads designed documents from a file, a stream or text, and writes them back in their text
 * format. Reading caps the input size, decodes the bytes strictly as UTF-8 and passes the text to
 * DocumentParser. Serializing writes a version header, the sorted text entries, the options, an
 * optional window block and then the control tree, recursing through writeControl and
 * writeProperties. Those look up each control's registered design to format values and to leave
 * out entries the design accepts. write compares the new bytes with the file on disk and replaces
 * it through a temporary file.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Reading and writing of designed documents in their text format.
 */
public final class DesignedDocuments {

    private DesignedDocuments() {
    }

    /** Reads only the identity of the document. */
    public static Optional<UUID> findDocumentId(String sourceName, String text, Encoding encoding) {
        return DocumentParser.readBaseDocumentId(sourceName, text, encoding);
    }

    public static Document parse(String sourceName, String text, Encoding encoding) {
        DocumentParser parser = new DocumentParser(sourceName, text, encoding);
        return parser.readDocument();
    }

    public static Document read(Path path, Encoding encoding) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            // The path's string form becomes the source name used in reported errors.
            return read(path.toString(), in, encoding);
        }
    }

    /**
     * The input is read up to four bytes for each character the encoding allows; a longer document
     * is rejected.
     */
    public static Document read(String sourceName, InputStream in, Encoding encoding)
            throws IOException {
        return parse(sourceName, readText(sourceName, in, encoding), encoding);
    }

    static String readText(String sourceName, InputStream in, Encoding encoding)
            throws IOException {
        // Four bytes per allowed character is the widest UTF-8 sequence; the long product is
        // clamped so the cast to int cannot overflow and maxBytes + 1 stays within int range.
        int maxBytes = (int) Math.min(Integer.MAX_VALUE - 1, 4L * encoding.maxChars());
        // One byte past the limit is requested so an over-long input is detected without reading
        // the whole stream; with maxChars 1000, up to 4001 bytes are read and a 4001-byte result
        // is rejected.
        byte[] bytes = in.readNBytes(maxBytes + 1);
        if (bytes.length > maxBytes) {
            throw new PropertyType(sourceName, 1, 1)
                    .error("document exceeds the byte read limit");
        }
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        // REPORT makes bad byte sequences raise CharacterCodingException instead of being silently
        // replaced, so corrupt input fails here rather than being parsed.
        decoder.onMalformedInput(CodingErrorAction.REPORT);
        decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            return decoder.decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            throw new PropertyType(sourceName, 1, 1).error("document is not valid UTF-8");
        }
    }

    /**
     * Writes the document as text. A document with a legacy part is written through
     * {@link BaseRef}.
     */
    public static String serialize(Document document, Registry registry) {
        // A document with a legacy part takes a separate path; none of the code below runs for it.
        if (document.legacy().isPresent()) {
            return BaseRef.fromDocument(document, registry).serialize(registry);
        }
        FormOptions options = document.options();
        boolean legacyFormat = isLegacyFormat(document);
        // The older header is written only when the options ask for it and neither the window nor
        // the tree is flagged as legacy; every other case gets "designer 3".
        String version = (options.isLegacyHeader() && !legacyFormat)
                ? "designer 1" : "designer 3";
        StringBuilder sb = new StringBuilder(version + "\ndocument ");
        sb.append(document.documentId());
        sb.append('\n');
        List<String> texts = document.texts();
        ArrayList<String> sorted = new ArrayList<>(texts);
        // Texts are sorted, like properties below, so the same document always serializes to the
        // same string and write can detect an unchanged file.
        sorted.sort(Comparator.naturalOrder());
        for (String text : sorted) {
            sb.append("texts ");
            sb.append(text);
            sb.append('\n');
        }
        options.writeOptions(sb);
        sb.append('\n');
        Optional<FormNode> window = document.window();
        if (window.isPresent()) {
            FormNode windowNode = window.orElseThrow();
            String formType = windowNode.typeName();
            sb.append("window ");
            sb.append(formType);
            sb.append(" {\n");
            // With no family and no parent design, findKind returns null for every window
            // property, so each is written through asText and none is skipped.
            writeProperties(sb, windowNode, registry, 1, null, null);
            sb.append("}\n\n");
        }
        // The root starts at indent 0 with no container design, so only its own family resolves
        // its properties.
        writeControl(sb, document.root(), registry, 0, null);
        return sb.toString();
    }

    /** Whether the window, if any, or the control tree is flagged by {@link FormOptions}. */
    private static boolean isLegacyFormat(Document document) {
        Optional<FormNode> window = document.window();
        if (window.isPresent() && FormOptions.usesLegacy(window.orElseThrow())) {
            return true;
        }
        return FormOptions.usesLegacy(document.root());
    }

    static void writeControl(StringBuilder sb, FormNode control, Registry registry,
            int indentLevel, ControlDesign<?> parentDesign) {
        String indent = "\t".repeat(indentLevel);
        sb.append(indent);
        String controlType = control.typeName();
        sb.append(controlType);
        long schema = control.schema();
        // Produces forms such as "Button@3 key #id"; schema 1 adds nothing.
        writeSchema(sb, schema);
        sb.append(' ');
        sb.append(control.key());
        sb.append(" #");
        sb.append(control.id());
        if (control.exported()) {
            sb.append(" exported");
        }
        sb.append(" {\n");
        // The family is resolved only when the registry's version matches this node's schema; a
        // mismatch yields null and the properties are written as plain text.
        writeProperties(sb, control, registry, indentLevel + 1,
                findFamily(registry, controlType, schema), parentDesign);
        sb.append(indent);
        sb.append("}\n");
    }

    private static void writeProperties(StringBuilder sb, FormNode node,
            Registry registry, int indentLevel, ControlDesign<?> family,
            ControlDesign<?> parentDesign) {
        Set<Map.Entry<String, PropertyValue>> entries = node.properties().entrySet();
        ArrayList<Map.Entry<String, PropertyValue>> sorted =
                new ArrayList<>(entries);
        sorted.sort(Map.Entry.comparingByKey());
        String indent = "\t".repeat(indentLevel);
        for (Map.Entry<String, PropertyValue> entry : sorted) {
            String name = entry.getKey();
            PropertyValue property = entry.getValue();
            Property<?, ?> typedProp = findKind(name, family,
                    parentDesign);
            // Entries whose known kind accepts the value are omitted; needsWriting applies the
            // same test so callers can tell what this loop will write.
            if (typedProp != null && acceptsValue(typedProp, property)) {
                continue;
            }
            String output = formatValue(name, property, family, parentDesign);
            sb.append(indent);
            sb.append(name);
            sb.append(" = ");
            sb.append(output);
            sb.append('\n');
        }
        // Children share the properties' indent and receive this node's family as their parent
        // design, so placement properties declared by the container resolve.
        for (FormNode nested : node.children()) {
            writeControl(sb, nested, registry, indentLevel, family);
        }
    }

    static void writeSchema(StringBuilder sb, long schema) {
        if (schema == 1) {
            return;
        }
        sb.append('@');
        sb.append(schema);
    }

    static ControlDesign<?> findFamily(Registry registry, String controlType,
            long schema) {
        // A registered entry that is not a ControlDesign is treated like a missing one.
        ControlDesign<?> family = registry.lookup(controlType) instanceof ControlDesign<?> found ? found : null;
        if (family != null && family.getVersion() == schema) {
            return family;
        }
        return null;
    }

    static String formatValue(String name, PropertyValue value,
            ControlDesign<?> family, ControlDesign<?> parentDesign) {
        Property<?, ?> kind = findKind(name, family, parentDesign);
        // Unknown properties, and below any value the kind fails to format, fall back to the
        // value's own text.
        if (kind == null) {
            return value.asText();
        }
        try {
            return kind.format(value);
        } catch (IllegalArgumentException invalid) {
            return value.asText();
        }
    }

    private static Property<?, ?> findKind(String name,
            ControlDesign<?> family, ControlDesign<?> parentDesign) {
        Property<?, ?> kind =
                (family == null) ? null : family.findProperty(name);
        // The node's own family wins; only when it has no such property are the container's extra
        // properties searched, and since the loop does not stop, the last one with a matching name
        // is used.
        if (kind == null && parentDesign != null) {
            for (Property<?, ?> parent : parentDesign.getExtraProperties()) {
                if (parent.name().equals(name)) {
                    kind = parent;
                }
            }
        }
        return kind;
    }

    static boolean needsWriting(String name, PropertyValue value,
            ControlDesign<?> family, ControlDesign<?> parentDesign) {
        Property<?, ?> kind = findKind(name, family, parentDesign);
        return kind == null || !acceptsValue(kind, value);
    }

    private static boolean acceptsValue(Property<?, ?> kind,
            PropertyValue value) {
        try {
            // An IllegalArgumentException from accepts counts as not accepted, so the entry is
            // written rather than aborting serialization.
            return kind.accepts(value);
        } catch (IllegalArgumentException invalid) {
            return false;
        }
    }

    public static boolean write(Path path, Document document, Registry registry)
            throws IOException {
        byte[] newContent = serialize(document, registry).getBytes(StandardCharsets.UTF_8);
        // The size is compared first so differing files are usually rejected without reading them;
        // an identical file is left untouched and false is returned.
        if (Files.exists(path) && Files.size(path) == newContent.length
                && Arrays.equals(Files.readAllBytes(path), newContent)) {
            return false;
        }
        Path absolute = path.toAbsolutePath();
        // The temporary file is created in the target's directory so the move stays on one file
        // system, as ATOMIC_MOVE requires.
        Path temporary =
                Files.createTempFile(absolute.getParent(), ".designer-", ".tmp");
        try {
            Files.write(temporary, newContent);
            Files.move(temporary, absolute, StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
            return true;
        } finally {
            // After a successful move the temporary path no longer exists and nothing is deleted;
            // after a failed write or move it removes the leftover file.
            Files.deleteIfExists(temporary);
        }
    }
}
