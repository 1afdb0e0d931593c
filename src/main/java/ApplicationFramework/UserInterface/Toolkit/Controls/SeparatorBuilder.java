/*
 * Collects a separator's settings through chained setters and turns them into one
 * SeparatorControl. Every setter and build first require the builder to be open, and build closes
 * it, so any later call throws IllegalStateException. An orientation is required; if text was set,
 * the content is a TextSeparatorView, which the orientation must accept, and otherwise it is a
 * PlainSeparatorView.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/** Builder for a separator control; it is closed once the control is built. */
public final class SeparatorBuilder {

    SemanticId semanticId;
    final FormattedText text;
    private SeparatorOrientation orientation;
    private TextSource textSource;
    Alignment alignment = Alignment.DEFAULT;
    ControlSkinInstance<LabelControl> skin;
    /**
     * Set to false by build; every mutator checks it first.
     */
    private boolean open = true;

    SeparatorBuilder(SemanticId semanticId,
            FormattedText text) {
        this.semanticId = Objects.requireNonNull(
                semanticId, "semanticId");
        this.text = text;
    }

    public SeparatorBuilder setSemanticId(
            SemanticId value) {
        this.checkOpen();
        this.semanticId = Objects.requireNonNull(
                value, "value");
        return this;
    }

    public SeparatorBuilder setOrientation(
            SeparatorOrientation value) {
        this.checkOpen();
        this.orientation = Objects.requireNonNull(
                value, "value");
        return this;
    }

    public SeparatorBuilder setText(
            TextSource value) {
        this.checkOpen();
        this.textSource = Objects.requireNonNull(value,
                "value");
        return this;
    }

    /**
     * Unlike the TextSource overload, this one does no null check of its own and passes the value
     * straight to TextSource.of.
     */
    public SeparatorBuilder setText(CharSequence value) {
        this.checkOpen();
        this.textSource = TextSource.of(value);
        return this;
    }

    public SeparatorBuilder setAlignment(
            Alignment value) {
        this.checkOpen();
        this.alignment = Objects.requireNonNull(value,
                "value");
        return this;
    }

    public SeparatorBuilder setSkin(
            ControlSkinInstance<LabelControl> value) {
        this.checkOpen();
        this.skin = Objects.requireNonNull(value,
                "value");
        return this;
    }

    public SeparatorControl build() {
        this.checkOpen();
        // The builder closes before the orientation and text checks run, so a build that throws
        // for a missing orientation still leaves the builder closed.
        this.open = false;
        SeparatorView content
                = this.createContent(this.requireOrientation());
        return new SeparatorControl(this, content);
    }

    private SeparatorOrientation requireOrientation() {
        if (orientation == null) {
            throw new IllegalStateException("a separator requires an orientation");
        }
        return orientation;
    }

    private SeparatorView createContent(
            SeparatorOrientation orientation) {
        if (textSource == null) {
            return new PlainSeparatorView(orientation);
        } else {
            // Text is checked against the orientation before the view is made; the base rejectText
            // throws IllegalStateException unless the orientation overrides it.
            orientation.requireTextSupport();
            return new TextSeparatorView(textSource);
        }
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("separator builder is closed");
        }
    }

}
