/*
 * Single-use builder for a three-state check box: setters null-check and store values, and build
 * closes the builder before requiring text and an initial state. It then passes itself to the box
 * constructor, which reads the package-private id, name, placement, properties and handler fields
 * directly. After build, every setter and a second build throw IllegalStateException. Placement
 * defaults to centered and the handler to the shared no-op handler; properties has no default and
 * stays null unless set.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

public final class ThreeStateCheckBoxBuilder {
    final SemanticId semanticId;
    final String name;
    private TextSource text;
    private TriState state;
    CheckHandler checkHandler = ThreeStateCheckBox.DEFAULT_HANDLER;
    Alignment placement = Alignment.CENTER;
    ControlSkinInstance<ThreeStateCheckBoxAccessor> properties;
    private boolean open = true;

    ThreeStateCheckBoxBuilder(final SemanticId semanticId, final String name) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // A null, empty or whitespace-only name is rejected, e.g. "  " throws
        // IllegalArgumentException.
        if (name == null || name.isBlank())
            throw new IllegalArgumentException("semanticName must not be blank");
        this.name = name;
    }

    public ThreeStateCheckBoxBuilder withText(final TextSource value) {
        ensureOpen();
        text = Objects.requireNonNull(value, "value");
        return this;
    }

    public ThreeStateCheckBoxBuilder withText(final CharSequence value) {
        ensureOpen();
        // The sequence is passed to TextSource.of without a null check here.
        text = TextSource.of(value);
        return this;
    }

    public ThreeStateCheckBoxBuilder withState(final TriState value) {
        ensureOpen();
        state = Objects.requireNonNull(value, "value");
        return this;
    }

    public ThreeStateCheckBoxBuilder withCheckHandler(final CheckHandler value) {
        ensureOpen();
        checkHandler = Objects.requireNonNull(value, "value");
        return this;
    }

    public ThreeStateCheckBoxBuilder withPlacement(final Alignment value) {
        ensureOpen();
        placement = Objects.requireNonNull(value, "value");
        return this;
    }

    public ThreeStateCheckBoxBuilder withProperties(
        final ControlSkinInstance<ThreeStateCheckBoxAccessor> properties) {
        ensureOpen();
        this.properties = Objects.requireNonNull(properties, "value");
        return this;
    }

    public ThreeStateCheckBox build() {
        ensureOpen();
        // The builder is closed before the required fields are checked, so a build that is missing
        // text or state still leaves the builder unusable.
        open = false;
        final var readText = requireText();
        final var readState = requireState();
        return new ThreeStateCheckBox(this, readText, readState);
    }

    private TextSource requireText() {
        if (text == null)
            throw new IllegalStateException("a three-state check box requires text");
        return text;
    }

    private TriState requireState() {
        if (state == null)
            throw new IllegalStateException(
                "a three-state check box requires an initial state");
        return state;
    }

    private void ensureOpen() {
        if (!open)
            throw new IllegalStateException("three-state-check-box builder is closed");
    }
}
