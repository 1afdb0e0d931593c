package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.HighlightRole;
import java.util.Objects;

/**
 * Builder of a {@link CodeEditorAppearance}: the per-role {@link TextStyle} grid
 * a code-editing surface reads for syntax coloring.
 *
 * <p>The builder holds a role-indexed {@link TextStyle} array. The base style is
 * supplied to the constructor and stored at slot {@code HighlightRole.BASE}; every
 * other role renders through it unless {@link #withStyle(HighlightRole, TextStyle)}
 * overrides it.</p>
 *
 * <p>{@link #withStyle(HighlightRole, TextStyle)} stores the override directly at
 * the role's own slot; it does not walk the parent chain.</p>
 *
 * <p>{@link #build()} resolves every slot from the role's own style, walking the
 * parent chain when its own slot is null, and emits the editor appearance.
 * So {@code new CodeEditorAppearanceBuilder(textStyle).build()} yields a scheme in
 * which every role paints with the base style.</p>
 *
 * <p>A builder can build only once.</p>
 */
public final class CodeEditorAppearanceBuilder {

    /** The role-indexed style slots, {@code null} until stated; populated by position. */
    private final TextStyle[] styles = new TextStyle[CodeEditorAppearance.ROLES.length];

    /**
     * Cleared at the start of build(), so a build that throws still leaves the builder unusable.
     */
    private boolean editable = true;

    /**
     * Creates a builder seeded with {@code text} at the {@link HighlightRole#BASE}
     * role, so every other role renders through the base style unless overridden.
     *
     * @param text the base text style, applied to every role by default
     */
    CodeEditorAppearanceBuilder(TextStyle text) {
        // Slots can never be set back to null, so BASE stays filled and every parent chain
        // reaching it stops there.
        styles[HighlightRole.BASE.getOrdinal()] = Objects.requireNonNull(text, "text");
    }

    /**
     * Overrides the style of one role. Stores {@code style} directly at the role's
     * own slot &mdash; the parent chain is consulted by {@link #build()}, not here.
     *
     * @param role  the role whose style is overridden
     * @param style the replacement style
     * @return this builder for chaining
     * @throws IllegalStateException if a scheme was already built
     */
    public CodeEditorAppearanceBuilder withStyle(HighlightRole role, TextStyle style) {
        ensureNotBuilt();
        // Resolution happens only in build(). A style set on a parent role therefore reaches all
        // its unset descendants, whatever order the withStyle calls come in.
        styles[Objects.requireNonNull(role, "role").getOrdinal()] =
            Objects.requireNonNull(style, "style");
        return this;
    }

    /**
     * Resolves every role's style, walking the parent chain when a role's own
     * slot is unstated, then produces the appearance over the resolved grid.
     *
     * @return a freshly constructed appearance of this settled configuration
     * @throws IllegalStateException if a scheme was already built
     */
    public CodeEditorAppearance build() {
        ensureNotBuilt();
        editable = false;
        // A new array, so the builder's own slots are never handed to the appearance.
        TextStyle[] resolved = new TextStyle[CodeEditorAppearance.ROLES.length];
        for (HighlightRole role : CodeEditorAppearance.ROLES) {
            // Each role is resolved on its own against the stated slots. Resolved values are not
            // written back, so siblings cannot affect each other.
            resolved[role.getOrdinal()] = resolveStyle(role);
        }
        return new CodeEditorAppearance(resolved);
    }

    /**
     * Resolves one role's style by walking from the role to its parent until an
     * explicitly stated style is found.
     */
    private TextStyle resolveStyle(HighlightRole role) {
        HighlightRole current = role;
        // Ends at the first filled slot on the way up. A role whose chain never reaches a filled
        // slot does not end here normally.
        while (styles[current.getOrdinal()] == null) {
            current = current.parent();
        }
        return styles[current.getOrdinal()];
    }

    private void ensureNotBuilt() {
        if (!editable) {
            throw new IllegalStateException(
                "code editor appearance builder has already built a scheme");
        }
    }
}
