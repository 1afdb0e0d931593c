package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Applies the changes of an extending form to the tree of the form it extends. Property changes and
 * added controls are migrated to the current schemas and recorded by node id. Problems are collected
 * and thrown together by {@link #throwIfProblems()}.
 */
final class DesignTreeMigrator {
    private final Document document;
    private final Registry registry;
    /**
     * Every node of the extended form by id. When ids repeat, the node indexed last wins.
     */
    private final Map<String, FormNode> nodesById = new HashMap<>();
    /**
     * The root has no entry, so a missing parent marks the root or an unknown id.
     */
    private final Map<String, FormNode> parentsById = new HashMap<>();
    private final Set<String> usedKeys = new HashSet<>();
    /**
     * Insertion order is kept so that migratedKeys lists nodes in the order their changes were
     * recorded. A second change of the same id replaces the first whole.
     */
    private final Map<String, Map<String, PropertyValue>> migrations =
        new LinkedHashMap<>();
    /**
     * Keyed by anchor id. A later recording after the same anchor replaces the earlier list.
     */
    private final Map<String, List<FormNode>> addedControls = new HashMap<>();
    private final List<FormIssue> problems = new ArrayList<>();

    /**
     * Indexes every node of the extended form by id, together with its parent, and collects the
     * keys the form uses.
     */
    DesignTreeMigrator(Document document, Registry registry) {
        this.document = document;
        this.registry = registry;
        // The index is built once, so later changes to the document are not seen.
        indexNode(document.root(), null);
    }

    private void indexNode(FormNode node, FormNode parent) {
        String id = node.id();
        nodesById.put(id, node);
        if (parent != null) {
            parentsById.put(id, parent);
        }
        String key = node.key();
        usedKeys.add(key);
        for (FormNode child : node.children()) {
            indexNode(child, node);
        }
    }

    /**
     * Records a property change of an inherited node. A change of a node the extended form does not
     * have, of another family or with a placement for another container is reported instead; so is
     * a migration that fails.
     */
    void recordChange(SemanticRoleBase change) {
        String id = change.id();
        // A change without properties is dropped before any check, so even an unknown id goes
        // unreported.
        if (change.properties().isEmpty()) {
            return;
        }
        FormNode anchor = nodesById.get(id);
        PropertyType source = change.source();

        if (anchor == null) {
            report(source, id, "", "unknown-node",
                "changes #" + id + ", which the form it extends does not have");
            return;
        }
        String expectedFamily = change.typeName();
        String anchorFamily = anchor.typeName();
        if (!expectedFamily.equals(anchorFamily)) {
            report(source, id, "", "other-family",
                "changes a " + expectedFamily + ", but #" + id + " is a "
                    + anchorFamily + " in the form it extends");
            return;
        }
        FormNode parent = parentsById.get(id);
        // A placement that is not specified passes. A specified one needs a parent of the named
        // family.
        if (!checkContainer(change.placement(), parent, source, id)) {
            return;
        }

        try {
            Map<String, PropertyValue> properties = migrateChange(change, anchor, parent);
            // Null means a newer schema was already reported. An empty map leaves nothing to
            // apply.
            if (properties != null && !properties.isEmpty()) {
                migrations.put(id, properties);
            }
        } catch (RuntimeException e) {
            report(source, id, "", "invalid-migration",
                "cannot bring the change of #" + id + " to the current schemas: "
                    + describe(e));
        }
    }

    private Map<String, PropertyValue> migrateChange(
        SemanticRoleBase change,
        FormNode anchor,
        FormNode parent) {
        Map<String, PropertyValue> properties = change.properties();
        String typeName = change.typeName();
        long ocSchema = change.schema();
        long anchorSchema = anchor.schema();
        String key = anchor.key();
        String id = anchor.id();
        boolean exported = anchor.exported();
        PropertyType recordSource = change.source();
        List<FormNode> children = List.of();

        // Only a change written at another schema than the anchor's is migrated. A newer one is
        // reported and dropped whole.
        if (ocSchema != anchorSchema) {
            if (ocSchema > anchorSchema) {
                reportNewerSchema(recordSource, id, typeName, ocSchema, anchorSchema);
                return null;
            }
            if (registry.lookup(typeName) == null) {
                throw new IllegalArgumentException(
                    "no registered family reads " + typeName + " schema " + ocSchema);
            }
            // The node carries the change's own schema so collectProperties can step it up to the
            // anchor's. Children stay empty because only properties are migrated.
            FormNode recordNode = new FormNode(
                typeName,
                ocSchema,
                key,
                id,
                exported,
                properties,
                children,
                recordSource);
            // Null when the registered design of the container family does not read the parent's
            // schema.
            ControlDesign oldFamily = DesignTreeMigrator.this.familyOf(parent);
            properties = SchemaMigrator.collectProperties(
                recordNode,
                anchorSchema,
                registry,
                oldFamily);
        }

        // Placement properties are brought to the container's current schema.
        Optional<ControlTarget> placement = change.placement();
        if (placement.isEmpty() || !placement.orElseThrow().isSpecified()) {
            return properties;
        }
        ControlTarget placed = placement.orElseThrow();
        String containerType = placed.containerType();
        long ocSlotSchema = placed.schema();
        // checkContainer has already rejected a specified placement without a parent, so parent is
        // not null here.
        long currentSlotSchema = parent.schema();
        if (ocSlotSchema == currentSlotSchema) {
            return properties;
        }
        if (ocSlotSchema > currentSlotSchema) {
            reportNewerSchema(recordSource, id, containerType, ocSlotSchema, currentSlotSchema);
            return null;
        }
        // Built at the anchor's schema, because the properties above already match it. Only the
        // container's steps remain.
        FormNode slotNode = new FormNode(
            typeName,
            anchorSchema,
            key,
            id,
            exported,
            properties,
            children,
            recordSource);
        return SchemaMigrator.applySteps(slotNode,
                containerType,
                ocSlotSchema,
                currentSlotSchema,
                registry).properties();
    }

    /**
     * Records the controls added after the node with the anchor id. They follow the anchor in its
     * parent's children. Adding after the root is reported, because the root has no container.
     *
     * <p>Each control is migrated to its container's current schema. A control that cannot be
     * migrated, or that reuses an identity or key of the extended form, is left out.</p>
     */
    void recordAddedControls(AfterBlock recording) {
        String anchorId = recording.anchorId();
        PropertyType recordSource = recording.source();
        List<FormNode> controls = recording.controls();
        // An empty recording returns before any check, so an unknown anchor goes unreported.
        if (controls.isEmpty()) {
            return;
        }

        FormNode anchor = nodesById.get(anchorId);
        if (anchor == null) {
            report(recordSource, anchorId, "", "unknown-node",
                "adds controls after #" + anchorId + ", which the form it extends does not have");
            return;
        }
        FormNode parent = parentsById.get(anchorId);
        // The root is the only indexed node without a parent.
        if (parent == null) {
            report(recordSource, anchorId, "", "after-root",
                "adds controls after the root, which has no container; add them after "
                    + "one of its controls");
            return;
        }
        Optional<ControlTarget> placement = recording.placement();
        if (!checkContainer(placement, parent, recordSource, anchorId)) {
            return;
        }

        List<FormNode> migrated = new ArrayList<>();
        for (FormNode control : controls) {
            FormNode node = migrateAddedControl(control, parent, placement);
            if (node == null) {
                // The problems are already reported.
                continue;
            }
            // Only the extended form's ids and keys are checked. Two added controls sharing an id
            // are not compared here.
            if (checkInherited(node)) {
                // The collision is already reported; the control is left out.
                continue;
            }
            migrated.add(node);
        }
        // Inserted after the anchor when the tree is rebuilt.
        addedControls.put(anchorId, migrated);
    }

    private FormNode migrateAddedControl(
        FormNode original,
        FormNode parent,
        Optional<ControlTarget> location) {
        FormNode node = original;
        String id = original.id();
        PropertyType recordSource = original.source();

        try {
            if (location.isPresent() && location.orElseThrow().isSpecified()) {
                // Bring the placement properties to the container's current schema.
                ControlTarget locator = location.orElseThrow();
                String containerType = locator.containerType();
                long occuredSchema = locator.schema();
                long currentSchema = parent.schema();
                if (occuredSchema > currentSchema) {
                    reportNewerSchema(recordSource, id, containerType, occuredSchema, currentSchema);
                    return null;
                }
                // At equal schemas the control is passed on unchanged.
                if (occuredSchema < currentSchema) {
                    node = SchemaMigrator.replaySteps(original,
                        containerType,
                        occuredSchema,
                        currentSchema,
                        registry);
                }
            }
            return SchemaMigrator.migrateNode(
                node,
                DesignTreeMigrator.this.familyOf(parent),
                registry);
        } catch (DesignedException e) {
            // Each problem is added on its own, so the 256 cap applies to them too.
            for (FormIssue issue : e.issues()) {
                addProblem(issue);
            }
            return null;
        } catch (RuntimeException e) {
            String detail = describe(e);
            String key = original.key();
            addProblem(new FormIssue(recordSource, id, key, "", "invalid-migration",
                "cannot bring the added control to the current schemas: " + detail));
            return null;
        }
    }

    /**
     * Reports an added control, or any control nested in it, whose identity or key is already used
     * in the form it extends.
     */
    private boolean checkInherited(FormNode added) {
        boolean fail = false;
        String id = added.id();
        String key = added.key();
        PropertyType recordSource = added.source();

        // An identity collision hides a key collision on the same node. The recursion still goes
        // on, so nested collisions are reported too.
        if (nodesById.containsKey(id)) {
            addProblem(new FormIssue(recordSource, id, key, "", "inherited-identity",
                "has the permanent identity #" + id + " of a control in the form it extends"));
            fail = true;
        } else if (usedKeys.contains(key)) {
            addProblem(new FormIssue(recordSource, id, key, "", "inherited-key",
                "has the key of a control in the form it extends"));
            fail = true;
        }
        for (FormNode nested : added.children()) {
            if (checkInherited(nested)) {
                fail = true;
            }
        }
        return fail;
    }

    /**
     * Checks that a recorded placement was written for the container family the node has in the
     * form it extends.
     */
    private boolean checkContainer(
        Optional<ControlTarget> placement,
        FormNode parent,
        PropertyType recordSource,
        String id) {
        if (placement.isEmpty() || !placement.orElseThrow().isSpecified()) {
            return true;
        }
        String expected = placement.orElseThrow().containerType();
        String found = parent == null ? "no container" : "a " + parent.typeName();
        if (parent == null || !parent.typeName().equals(expected)) {
            report(recordSource, id, "", "other-container",
                "holds placement for a " + expected + ", but #" + id
                    + " has " + found + " in the form it extends");
            return false;
        }
        return true;
    }

    /** The registered design of the container's family, if it reads the container's schema. */
    private ControlDesign<?> familyOf(FormNode parent) {
        if (parent == null) {
            return null;
        }
        String familyName = parent.typeName();
        long familySchema = parent.schema();
        // Null unless the registered family's version equals the parent's schema exactly.
        return DesignedDocuments.findFamily(registry, familyName, familySchema);
    }

    /**
     * Builds the window of the extending form from the inherited window's properties and key chords
     * and the extension's own. The extension can name another window kind; without an inherited
     * window it has to.
     */
    Optional<FormNode> buildWindow(Optional<WindowOverride> extension) {
        Optional<FormNode> baseWindow = document.window();
        if (extension.isEmpty()) {
            return baseWindow;
        }
        WindowOverride ext = extension.orElseThrow();
        Optional<String> kind = ext.kind();
        PropertyType recordSource = ext.source();

        // An inherited window is unchanged when the extension names no kind.
        if (baseWindow.isEmpty() && kind.isEmpty()) {
            report(recordSource, "", "", "invalid-node",
                "the form it extends has no window; name the window's kind");
            return baseWindow;
        }

        LinkedHashMap<String, PropertyValue> properties = new LinkedHashMap<>();
        List<FormNode> keyCombinations = new ArrayList<>();
        Set<String> usedIdentities = new HashSet<>();
        // The empty target is only a placeholder. Without a named kind the inherited window's
        // family replaces it.
        String target = kind.isPresent()
            ? kind.orElseThrow()
            : "";

        if (baseWindow.isPresent()) {
            FormNode parent = baseWindow.orElseThrow();
            // Inherited properties go in first, so an extension property of the same name
            // overrides them.
            properties.putAll(parent.properties());
            List<FormNode> parentControls = parent.children();
            keyCombinations.addAll(parentControls);
            for (FormNode keyChord : parentControls) {
                usedIdentities.add(keyChord.id());
            }

            if (kind.isEmpty()) {
                target = parent.typeName();
            }
        }
        properties.putAll(ext.properties());

        for (FormNode node : ext.keyChords()) {
            String id = node.id();
            // A duplicate is reported but still added. Identities are compared only with inherited
            // chords, not among the extension's own.
            if (usedIdentities.contains(id)) {
                PropertyType nodeSource = node.source();
                String key = node.key();
                addProblem(new FormIssue(nodeSource, id, key, "", "inherited-identity",
                    "has the identity of a key chord in the form it extends"));
            }
            keyCombinations.add(node);
        }

        List<FormNode> builtControls = List.copyOf(keyCombinations);
        // The built window always has schema 1, key "window" and an empty id. Its properties are
        // not migrated when the kind changes.
        return Optional.of(new FormNode(
            target,
            1L,
            "window",
            "",
            false,
            properties,
            builtControls,
            recordSource));
    }

    /** Throws all collected problems together, if there are any. */
    void throwIfProblems() {
        if (!problems.isEmpty()) {
            throw new DesignedException(problems);
        }
    }

    /** Builds the extended tree with the recorded property changes and added controls. */
    FormNode migratedRoot() {
        return migrateTree(document.root());
    }

    /** The property keys of the recorded changes, by node id. */
    Map<String, Set<String>> migratedKeys() {
        LinkedHashMap<String, Set<String>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, PropertyValue>> migration : migrations.entrySet()) {
            // The key sets are views of the recorded maps.
            result.put(migration.getKey(), migration.getValue().keySet());
        }
        return result;
    }

    private FormNode migrateTree(FormNode node) {
        String id = node.id();
        Map<String, PropertyValue> properties = node.properties();
        Map<String, PropertyValue> migration = migrations.get(id);
        if (migration != null) {
            LinkedHashMap<String, PropertyValue> result = new LinkedHashMap<>(properties);
            // Recorded values override inherited ones of the same name. Other inherited properties
            // keep their order.
            result.putAll(migration);
            properties = result;
        }

        ArrayList<FormNode> controls = new ArrayList<>();
        for (FormNode child : node.children()) {
            controls.add(migrateTree(child));
            String childId = child.id();
            // Added controls go right after their anchor and are not passed through migrateTree
            // themselves.
            List<FormNode> added = addedControls.get(childId);
            if (added != null) {
                controls.addAll(added);
            }
        }

        String parentType = node.typeName();
        long parentSchema = node.schema();
        String key = node.key();
        boolean exported = node.exported();
        PropertyType source = node.source();
        return new FormNode(parentType, parentSchema, key, id, exported, properties,
            controls, source);
    }

    /** Reports a schema written by a newer version than this one reads. */
    private void reportNewerSchema(
        PropertyType recordSource,
        String id,
        String family,
        long occuredSchema,
        long currentSchema) {
        report(recordSource, id, "", "newer-schema",
            family + " schema " + occuredSchema
                + " was written by a newer version; this one reads " + family
                + " up to schema " + currentSchema
                + ". Open the form with that version or a later one.");
    }

    private void report(PropertyType recordSource, String id, String property, String rule,
        String message) {
        addProblem(new FormIssue(recordSource, id, "", property, rule, message));
    }

    private void addProblem(FormIssue problem) {
        // Past 256 problems, further ones are silently dropped.
        if (problems.size() < 256) {
            problems.add(problem);
        }
    }

    private static String describe(RuntimeException e) {
        String detail = e.getMessage();
        String kind = e.getClass().getSimpleName();
        if (detail == null) {
            return kind;
        }
        // An IllegalArgumentException gives its message alone. Other exceptions are prefixed by
        // their simple class name, as in "IllegalStateException: bad slot". Without a message only
        // the class name is left.
        return (e instanceof IllegalArgumentException) ? detail : kind + ": " + detail;
    }
}
