package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/** One configurable option: its path, theme key, value kind and renderer. */
public final class ConfigOptionSpec {
    private final List<String> path;
    private final ThemeKey<?> key;
    private final ValueKind kind;
    private final ValueRenderer value;
    private final List<List<String>> alternatives;

    /**
     * path and each alternative are copied into unmodifiable lists, and List.copyOf rejects null
     * elements.
     */
    ConfigOptionSpec(List<String> path, ThemeKey<?> key, ValueKind kind, ValueRenderer value, List<List<String>> alternatives) {
        this.path = List.copyOf(path);
        this.key = Objects.requireNonNull(key, "key");
        this.kind = Objects.requireNonNull(kind, "kind");
        this.value = Objects.requireNonNull(value, "value");
        /* keep every alternative spelling except this option's own path */
        var others = new ArrayList<List<String>>();
        // An alternative equal to path is dropped. Duplicates among the other alternatives are
        // kept.
        for (var alias : alternatives) {
            var spelled = List.copyOf(alias);
            if (!spelled.equals(this.path))
                others.add(spelled);
        }
        this.alternatives = List.copyOf(others);
    }

    /** @return every configurable option the theme exposes */
    public static List<ConfigOptionSpec> all() {
        return ThemeTokenRegistry.getBindings();
    }

    /** @return the full path of this option */
    public List<String> getPath() {
        return path;
    }

    /** The first segment of {@link #getPath}. */
    public String firstSegment() {
        // Throws NoSuchElementException when the path is empty.
        return path.getFirst();
    }

    /** @return the theme setting this option writes */
    public ThemeKey<?> getKey() {
        return key;
    }

    /** @return whether this option's kind reports token support */
    public boolean allowsToken() {
        return kind.allowsToken();
    }

    /** The other spellings of this option besides {@link #getPath}. */
    public List<List<String>> getAlternatives() {
        return alternatives;
    }

    /**
     * Delivers this option to the visitor method matching its kind.
     *
     * @param <R>
     *            the visitor's result type
     * @param visitor
     *            the visitor
     * @return the visitor's result
     */
    public <R> R accept(OptionVisitor<R> visitor) {
        return kind.dispatch(this, visitor);
    }

    /** Validates text for this option and returns its normalized stored form. */
    public String format(String text) {
        // A null text fails here with the message "text". Text the kind rejects throws
        // IllegalArgumentException.
        return kind.normalize(Objects.requireNonNull(text, "text"));
    }

    /** @return this option's current value, or empty when it has none to show */
    public Optional<String> render(Theme values) {
        return value.render(Objects.requireNonNull(values, "values"));
    }

    /** @return the alternate rendering of this option's value, or empty when it has none to show */
    public Optional<String> renderDefault(Theme values) {
        // Gives the same result as render unless the renderer overrides renderAlternate.
        return value.renderAlternate(Objects.requireNonNull(values, "values"));
    }

    @Override
    public String toString() {
        // Example: path editor, font prints editor.font.
        return String.join(".", path);
    }
}
