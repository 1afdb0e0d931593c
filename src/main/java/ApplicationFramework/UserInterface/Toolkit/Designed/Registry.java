package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The registered controls, each under a unique tag, together with each control's schema migrations. */
public final class Registry {

    private final Map<String, Design<?>> controlsByTag;

    private final Map<String, List<SchemaMigration>> migrationsByTag;

    private final List<Design<?>> controls;

    /**
     * Null entries are rejected before their tag is read. The first repeated tag rejects the whole
     * list.
     */
    public Registry(List<? extends Design<?>> controls) {
        var controlsByTag = new LinkedHashMap<String, Design<?>>();
        var migrationsByTag = new LinkedHashMap<String, List<SchemaMigration>>();
        for (Design<?> control : controls) {
            Objects.requireNonNull(control, "descriptor");
            String tag = control.getTypeName();
            // putIfAbsent keeps the first control under a tag, so a later one with the same tag
            // raises the error.
            if (controlsByTag.putIfAbsent(tag, control) != null) {
                throw new IllegalArgumentException("duplicate control tag " + tag);
            }
            migrationsByTag.put(tag, migrationsOf(control));
        }
        // Map.copyOf drops the LinkedHashMap's order, so registration order survives only in
        // controls. A null tag fails here with NullPointerException.
        this.controlsByTag = Map.copyOf(controlsByTag);
        this.migrationsByTag = Map.copyOf(migrationsByTag);
        this.controls = List.copyOf(controls);
    }

    /** Every registered control, in registration order. */
    public List<Design<?>> controls() {
        return this.controls;
    }

    /** The control a tag names, or {@code null} when no such control is registered. */
    public Design<?> control(String typeName) {
        return this.controlsByTag.get(typeName);
    }

    /** Upgrades a document with the migrations of the registered controls. */
    public Document upgrade(Document document) {
        Objects.requireNonNull(document, "document");
        return SchemaMigrator.upgrade(document, this);
    }

    /** Same as {@link #upgrade(Document)}, under the names the loaders use. */
    public Document bind(Document document) {
        return upgrade(document);
    }

    public Document validate(Document document) {
        return upgrade(document);
    }

    /** Same as {@link #control(String)}. */
    public Design<?> find(String typeName) {
        return control(typeName);
    }

    public Design<?> lookup(String typeName) {
        return control(typeName);
    }

    List<SchemaMigration> migrations(String typeName) {
        return migrationsFor(typeName);
    }

    /** The migrations of control {@code typeName}, ordered by the schema each starts from, or {@code null}. */
    List<SchemaMigration> migrationsFor(String typeName) {
        return this.migrationsByTag.get(typeName);
    }

    /** Checks that a control lists exactly one migration from each schema before its current one, in order. */
    private static List<SchemaMigration> migrationsOf(Design<?> control) {
        String typeName = control.getTypeName();
        long version = control.getVersion();
        // Schema 1 needs no migrations. Zero and negative versions are rejected before the
        // migrations are read.
        if (version < 1) {
            throw new IllegalArgumentException(typeName + " declares schema " + version + "; schemas start at 1");
        }
        var migrations = Objects.requireNonNull(control.getPrerequisites(), "migrations");
        var ordered = new ArrayList<SchemaMigration>();
        for (SchemaMigration migration : migrations) {
            Objects.requireNonNull(migration, "migration");
            // The n-th listed migration, counting from 1, must start at schema n. For example,
            // version 3 needs the migration from 1, then the one from 2.
            long expectedFrom = ordered.size() + 1L;
            long from = migration.fromSchema();
            if (from != expectedFrom) {
                throw new IllegalArgumentException(typeName + " lists the migration from schema " + from
                        + " where the one from schema " + expectedFrom + " belongs");
            }
            ordered.add(migration);
        }
        // Catches both missing and extra migrations. For example, version 2 listing migrations
        // from 1 and 2 fails here.
        if (ordered.size() != version - 1) {
            throw new IllegalArgumentException(typeName + " declares schema " + version + " with " + ordered.size()
                    + " migrations; it needs one from each earlier schema");
        }
        return List.copyOf(ordered);
    }
}
