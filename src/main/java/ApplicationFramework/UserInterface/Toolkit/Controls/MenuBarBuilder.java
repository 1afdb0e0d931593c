/*
 * Gathers the settings for one menu bar, checks each value as it is set and hands the builder
 * itself to the MenuBar constructor. The constructor requires an id, a non-blank name and a
 * specification list, and defaults to enabled, Alignment.DEFAULT and no presentations. Every
 * setter returns this for chaining and first checks that the builder is still open. build may run
 * only once: it closes the builder, so any later setter or build throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/** Builder for a {@link MenuBar}. */
public final class MenuBarBuilder {
    final SemanticId id;
    final String semanticName;
    /**
     * Immutable copy taken in the constructor, so later edits to the caller's list do not show
     * here; List.copyOf also throws on a null element.
     */
    final List<MenuMetrics> specifications;
    boolean enabled;
    Alignment displayMode;
    /**
     * True from construction until build; every setter and build go through ensureOpen, which
     * tests it.
     */
    private boolean open;
    List<MenuItemSnapshot> presentations;
    /** The skin that presents the menu bar. */
    ControlSkinInstance<MenuBarItems> bodyView;
    MenuBarBuilder(SemanticId id, String semanticName, List<MenuMetrics> specifications) {
        this.id = Objects.requireNonNull(id, "id");
        // Null, empty and whitespace-only names such as "  " are all rejected with
        // IllegalArgumentException.
        if (semanticName == null || semanticName.isBlank())
            throw new IllegalArgumentException("semanticName must not be blank");
        this.semanticName = semanticName;
        this.specifications = List.copyOf(Objects.requireNonNull(specifications, "specifications"));
        this.enabled = true;
        this.displayMode = Alignment.DEFAULT;
        this.open = true;
        this.presentations = List.of();
    }
    public MenuBarBuilder setDisplayMode(Alignment displayMode) {
        ensureOpen();
        this.displayMode = Objects.requireNonNull(displayMode, "value");
        return this;
    }
    public MenuBarBuilder setBodyView(ControlSkinInstance<MenuBarItems> bodyView) {
        ensureOpen();
        this.bodyView = Objects.requireNonNull(bodyView, "value");
        return this;
    }
    public MenuBarBuilder setEnabled(boolean enabled) {
        ensureOpen();
        this.enabled = enabled;
        return this;
    }
    public MenuBarBuilder setPresentations(List<MenuItemSnapshot> presentations) {
        ensureOpen();
        List<MenuItemSnapshot> values = Objects.requireNonNull(presentations, "values");
        // 256 presentations are accepted and 257 throw; the count is checked before the copy, and
        // the stored list stays unchanged on failure.
        if (values.size() > 256) throw new IllegalArgumentException("menu-item presentation count exceeds 256");
        this.presentations = List.copyOf(values);
        return this;
    }

    public MenuBar build() {
        ensureOpen();
        // The builder closes before the MenuBar is built, so it stays closed even if the MenuBar
        // constructor throws.
        open = false;
        return new MenuBar(this);
    }
    private void ensureOpen() {
        if (!open) throw new IllegalStateException("menu-bar builder is closed");
    }
}
