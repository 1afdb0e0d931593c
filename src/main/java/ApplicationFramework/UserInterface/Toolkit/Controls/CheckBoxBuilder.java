package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;
import java.util.Optional;

/**
 * A single-use builder for the {@link CheckBox} domain control. The id, text
 * and initial checked value are constructor values; on build the label ref is
 * bound to the text and handed to the {@link CheckBox} as its
 * {@code labelRef}.
 */
public final class CheckBoxBuilder {

    private final SemanticId id;
    private final TextSource text;
    private final boolean initiallyChecked;
    /**
     * The label defaults to EMPTY_RTL when setLabel is never called.
     */
    private FormattedText label = FormattedText.EMPTY_RTL;
    private Alignment style = Alignment.DEFAULT;
    private CheckStateHandler checkHandler = CheckBox.NO_OP_HANDLER;
    private Optional<AccessKey> labelRef = AccessKey.EMPTY;
    /**
     * This stays null unless setNodeConfig is called.
     */
    private ControlSkinInstance<CheckBoxView> nodeConfig;

    private boolean built;

    CheckBoxBuilder(SemanticId id, TextSource text, boolean initiallyChecked) {
        this.id = Objects.requireNonNull(id, "id");
        this.text = Objects.requireNonNull(text, "text");
        this.initiallyChecked = initiallyChecked;
    }

    /**
     * Sets the label. Defaults to {@link FormattedText#EMPTY_RTL}.
     */
    public CheckBoxBuilder setLabel(String value) {
        checkNotBuilt();
        label = FormattedText.of(value);
        return this;
    }

    /** Sets the style. */
    public CheckBoxBuilder setStyle(Alignment value) {
        checkNotBuilt();
        style = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Sets the check callback. Defaults to {@link CheckBox#NO_OP_HANDLER}.
     */
    public CheckBoxBuilder setCheckHandler(CheckStateHandler value) {
        checkNotBuilt();
        checkHandler = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Supplies the annotation the checkbox's label is bound to during
     * {@link #build()}.
     */
    public CheckBoxBuilder setLabelRef(AccessKey value) {
        checkNotBuilt();
        labelRef = Optional.of(Objects.requireNonNull(value, "value"));
        return this;
    }

    /**
     * Sets this instance's explicit {@link ControlSkinInstance}.
     */
    public CheckBoxBuilder setNodeConfig(ControlSkinInstance<CheckBoxView> value) {
        checkNotBuilt();
        nodeConfig = Objects.requireNonNull(value, "value");
        return this;
    }

    /** Creates the final immutable {@link CheckBox}. */
    public CheckBox build() {
        checkNotBuilt();
        // The builder is closed before binding and construction, so a failure in either still
        // leaves it closed.
        built = true;
        // The label ref is bound to the constructor text before the checkbox exists.
        AccessKey.bind(labelRef, text, id);
        CheckBox cb = new CheckBox(id, label, text, initiallyChecked,
            checkHandler, style, nodeConfig);
        // This is assigned after construction, replacing the checkbox's empty default with the
        // builder's ref.
        cb.labelRef = labelRef;
        return cb;
    }

    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("check box builder is closed");
        }
    }

}
