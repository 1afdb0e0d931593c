/*
 * Collects the settings of a FoldableSection before it is created. The semantic id, semantic name
 * and content are fixed and null-checked in the constructor, and the setters fill in the rest.
 * build validates the settings and hands the builder itself to the FoldableSection constructor,
 * which reads its package-private fields. Once build has passed its checks the builder is closed,
 * and every later setter or build call throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Builds a {@link FoldableSection}; a {@link #setTitle title} is required.
 */
public final class FoldableSectionBuilder {

    final SemanticId semanticId;
    final FormattedText semanticName;
    final BaseControl content;
    TextSource title;
    /**
     * Defaults to the section's empty text, so a section built without setSubtitle still has a
     * non-null subtitle.
     */
    TextSource subtitle = FoldableSection.EMPTY_TEXT;
    /**
     * Stays null when no action is set; setAction rejects null, so it cannot be cleared again once
     * set.
     */
    BaseControl action;
    boolean expanded = true;
    ExpansionHandler expansionHandler =
            FoldableSection.DEFAULT_FOLD_HANDLER;
    Alignment style = Alignment.DEFAULT;
    ControlSkinInstance<FoldableSectionView> children;

    /**
     * Cleared by build and checked by ensureOpen, which makes the builder single-use.
     */
    boolean open = true;

    FoldableSectionBuilder(SemanticId semanticId,
                           FormattedText semanticName, BaseControl content) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
        this.content = Objects.requireNonNull(content, "content");
    }

    /**
     * Sets the section title; required.
     */
    public FoldableSectionBuilder setTitle(TextSource value) {
        ensureOpen();
        title = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the title to plain text.
     */
    public FoldableSectionBuilder setTitle(CharSequence value) {
        ensureOpen();
        this.title = TextSource.of(value);
        return this;
    }

    /**
     * Sets the section subtitle.
     */
    public FoldableSectionBuilder setSubtitle(TextSource value) {
        ensureOpen();
        subtitle = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the subtitle to plain text.
     */
    public FoldableSectionBuilder setSubtitle(CharSequence value) {
        ensureOpen();
        subtitle = TextSource.of(value);
        return this;
    }

    /**
     * Sets an optional action.
     */
    public FoldableSectionBuilder setAction(BaseControl value) {
        ensureOpen();
        action = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the initial expanded state.
     */
    public FoldableSectionBuilder setExpanded(boolean value) {
        ensureOpen();
        expanded = value;
        return this;
    }

    /**
     * Sets the expand/collapse handler.
     */
    public FoldableSectionBuilder setExpansionHandler(ExpansionHandler value) {
        ensureOpen();
        expansionHandler = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the structural style.
     */
    public FoldableSectionBuilder setStyle(Alignment value) {
        ensureOpen();
        style = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the optional skin instance.
     */
    public FoldableSectionBuilder setChildren(
            ControlSkinInstance<FoldableSectionView> value) {
        ensureOpen();
        children = Objects.requireNonNull(value, "value");
        return this;
    }

    public FoldableSection build() {
        ensureOpen();
        // title has no default, so a builder without a setTitle call fails here instead of
        // creating a section.
        if (title == null) {
            throw new IllegalStateException("a foldable section requires a title");
        }
        // Compared by identity; with no action set, action is null while content is non-null, so
        // this rejects only the same control instance used in both roles.
        if (action == content) {
            throw new IllegalStateException(
                    "a foldable section's action cannot be its content");
        }
        // Closed before the section is constructed, so the builder cannot be reused even if that
        // constructor throws.
        open = false;
        return new FoldableSection(this);
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("foldable-section builder is closed");
        }
    }
}
