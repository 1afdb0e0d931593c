/*
 * Collects the status bar's semantic id, alignment and optional host factory, then hands itself to
 * the StatusBar constructor, which reads these fields directly. Every setter and build check the
 * open flag; build clears it, so any later call throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Single-use builder for status bars.
 */
public final class StatusBarBuilder {

    SemanticId semanticId;
    final FormattedText label;
    final BaseControl content;
    Alignment alignment = Alignment.DEFAULT;
    /**
     * Stays null unless setHostFactory is called, and is passed to the superclass as is.
     */
    ControlSkinInstance<StatusBarHost> hostFactory;
    private boolean open = true;

    StatusBarBuilder(SemanticId semanticId, FormattedText label, BaseControl content) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // The label is stored without a null check.
        this.label = label;
        this.content = Objects.requireNonNull(content, "content");
    }

    public StatusBarBuilder setSemanticId(SemanticId value) {
        requireOpen();
        this.semanticId = Objects.requireNonNull(value, "value");
        return this;
    }

    public StatusBarBuilder setAlignment(Alignment value) {
        requireOpen();
        alignment = Objects.requireNonNull(value, "value");
        return this;
    }

    public StatusBarBuilder setHostFactory(
            ControlSkinInstance<StatusBarHost> value) {
        requireOpen();
        hostFactory = Objects.requireNonNull(value, "value");
        return this;
    }

    public StatusBar build() {
        requireOpen();
        // Closed before the constructor runs, so a failing constructor still leaves the builder
        // spent.
        open = false;
        return new StatusBar(this);
    }

    private void requireOpen() {
        if (!open) {
            throw new IllegalStateException("status-bar builder is closed");
        }
    }
}
