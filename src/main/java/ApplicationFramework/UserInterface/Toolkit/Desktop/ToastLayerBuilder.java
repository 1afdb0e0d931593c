package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;

import java.util.Objects;

/**
 * Configures a {@link ToastLayer}. A builder builds one layer only.
 */
public final class ToastLayerBuilder {

    private final String identity;
    private final String name;
    private final BaseControl content;
    /**
     * Default close label; any replacement is checked for blankness only at build time.
     */
    private String closeLabel = "Close";
    private PathChooserStrings closeAction = PathChooserStrings.defaults();
    /**
     * Set at the start of build, so even a build that throws leaves the builder spent.
     */
    private boolean built;

    /**
     * @param identity identity names the layer in the semantic tree
     * @param name     name is the layer's name
     * @param content  content is the body the notices appear over
     */
    ToastLayerBuilder(String identity, String name, BaseControl content) {
        this.identity = Objects.requireNonNull(identity, "identity");
        this.name = Objects.requireNonNull(name, "name");
        this.content = Objects.requireNonNull(content, "content");
    }

    /**
     * @param value the close button's name; must not be blank when the layer is built
     *
     * @return the toast-layer builder
     */
    public ToastLayerBuilder withCloseLabel(String value) {
        checkNotBuilt();
        this.closeLabel = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * @param value the strings handed to the layer's toast queue
     *
     * @return the toast-layer builder
     */
    public ToastLayerBuilder withCloseAction(PathChooserStrings value) {
        checkNotBuilt();
        this.closeAction = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * @return the configured toast layer
     */
    public ToastLayer build() {
        checkNotBuilt();
        // Marked before validation: a blank label fails this build and every later call on the
        // builder.
        this.built = true;
        // Blank means empty or only whitespace, per String.isBlank.
        if (closeLabel.isBlank()) {
            throw new IllegalArgumentException("a toast layer's close button needs a name");
        }
        // The same identity string yields the layer's semantic id and is handed to the queue.
        SemanticId semanticId = SemanticPath.parse(identity).getId();
        ToastQueue closeBar = new ToastQueue(
                identity,
                ToastLayer.DEFAULT_REPEATS, ToastLayer.AUTO_HIDE_MILLIS, closeLabel, closeAction,
                true);
        return new ToastLayer(semanticId, name, content, closeBar);
    }

    private void checkNotBuilt() {
        // Every setter and build call this, so a builder configures one layer only.
        if (built) {
            throw new IllegalStateException("a toast layer builder is used once");
        }
    }
}
