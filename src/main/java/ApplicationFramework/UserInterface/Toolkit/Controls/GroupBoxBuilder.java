package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Composes a group box around a single content scope. A builder can be
 * built once; afterwards every call throws.
 */
public final class GroupBoxBuilder {

    final SemanticId semanticId;

        final FormattedText key;

        final BaseControl content;

    /**
     * Stays null for builderWithId and builderWithLabel until a title is set; build then throws.
     */
    TextSource title;

    boolean titleVisible = true;

    /**
     * Only builderFor sets this. It lets a later title make a hidden title visible again.
     */
    boolean reactive;

    Alignment decoration = Alignment.DEFAULT;

    ControlSkinInstance<GroupBoxPeer> peerFactory;

    /**
     * Null keeps the theme-driven layout; any value switches GroupBox to the padded path.
     */
    Padding padding;

    private boolean open = true;

    GroupBoxBuilder(SemanticId semanticId, FormattedText key, BaseControl content) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.key = key;
        this.content = Objects.requireNonNull(content, "content");
    }

    /** Uses the given title source; shows the title if the builder is reactive. */
    public GroupBoxBuilder withTitle(TextSource value) {
        ensureOpen();
        title = Objects.requireNonNull(value, "value");
        if (reactive) { titleVisible = true; }
        return this;
    }

    /** Uses the given plain text as the title; shows the title if the builder is reactive. */
    public GroupBoxBuilder withTitleText(CharSequence text) {
        ensureOpen();
        title = TextSource.of(text);
        if (reactive) { titleVisible = true; }
        return this;
    }

    /** Hides the title, stops later titles from showing it and clears the
     *  title text. */
    public GroupBoxBuilder reset() {
        ensureOpen();
        titleVisible = false;
        reactive = false;
        // The empty title keeps build from failing after reset.
        title = TextSource.of("");
        return this;
    }

    /** Uses the given decoration anchor explicitly. */
    public GroupBoxBuilder withDecoration(Alignment value) {
        ensureOpen();
        decoration = Objects.requireNonNull(value, "value");
        return this;
    }

    /** Uses the given peer factory explicitly. */
    public GroupBoxBuilder withPeerFactory(ControlSkinInstance<GroupBoxPeer> value) {
        ensureOpen();
        peerFactory = Objects.requireNonNull(value, "value");
        return this;
    }

    /** Sets padding values that are resolved through the theme during
     *  measure and arrange; a padded box lays out its content within them. */
    public GroupBoxBuilder withPadding(int top, int right, int bottom, int left) { ensureOpen(); this.padding = new Padding(top, right, bottom, left); return this; }

    /** Builds the group box and closes this builder. */
    public GroupBox build() {
        ensureOpen();
        // Closed before construction, so a build that throws for a missing title still leaves the
        // builder closed.
        open = false;
        return new GroupBox(this);
    }

    /** The title source, required by the product constructor. */
    final TextSource requireTitle() {
        if (title == null) {
            throw new IllegalStateException("a group box requires a title");
        }
        return title;
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("group-box builder is closed");
        }
    }
}
