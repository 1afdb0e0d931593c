package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Objects;

/**
 * Fluent builder for {@link Hyperlink} controls.
 *
 * <p>The semantics identifier remains required and is forwarded to the
 * constructed control untouched. A hyperlink must receive exactly one of a
 * {@link Command} or a local direct-action handler through
 * {@link #withCommand(Command)} or {@link #withActionHandler(IndexListener)};
 * the presentation text is mandatory.</p>
 */
public final class HyperlinkBuilder {

    private final SemanticId semanticId;
    private final String semanticName;
    private TextSource text;
    private FontWeight textWeight = FontWeight.NORMAL;
    private Command command;
    private IndexListener handler;
    private Alignment style = Alignment.DEFAULT;
    private ControlSkinInstance<HyperlinkState> factory;
    private Choice description;
    /**
     * The builder is single-use. Once build starts, every setter and build itself throw.
     */
    private boolean building = true;

    /** Use {@link Hyperlink#newBuilder(SemanticId, String)}. */
    HyperlinkBuilder(final SemanticId semanticId, final String semanticName) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // Null and whitespace-only names are rejected alike.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
    }

    /** Sets the rendered hyperlink text. */
    public HyperlinkBuilder withText(final TextSource text) {
        this.checkOpen();
        this.text = Objects.requireNonNull(text, "value");
        return this;
    }

    /** Sets the rendered hyperlink text from a character sequence. */
    public HyperlinkBuilder withText(final CharSequence text) {
        this.checkOpen();
        this.text = TextSource.of(text);
        return this;
    }

    /** Sets the rendered text weight. */
    public HyperlinkBuilder withTextWeight(final FontWeight textWeight) {
        this.checkOpen();
        this.textWeight = Objects.requireNonNull(textWeight, "value");
        return this;
    }

    /** Sets the command to invoke on activation. */
    public HyperlinkBuilder withCommand(final Command command) {
        this.checkOpen();
        this.command = Objects.requireNonNull(command, "value");
        return this;
    }

    /** Sets the local direct-action handler. */
    public HyperlinkBuilder withActionHandler(final IndexListener handler) {
        this.checkOpen();
        this.handler = Objects.requireNonNull(handler, "value");
        return this;
    }

    /** Sets the hyperlink style. */
    public HyperlinkBuilder withStyle(final Alignment style) {
        this.checkOpen();
        this.style = Objects.requireNonNull(style, "value");
        return this;
    }

    /** Sets the hyperlink skin factory. */
    public HyperlinkBuilder withFactory(final ControlSkinInstance<HyperlinkState> factory) {
        this.checkOpen();
        this.factory = Objects.requireNonNull(factory, "value");
        return this;
    }

    /** Sets the tooltip. */
    public HyperlinkBuilder withDescription(final Choice description) {
        this.checkOpen();
        this.description = Objects.requireNonNull(description, "value");
        return this;
    }

    /** Sets the tooltip from a character sequence. */
    public HyperlinkBuilder withDescription(final CharSequence description) {
        this.checkOpen();
        this.description = Choice.of(description);
        return this;
    }

    /** Validates the inputs and constructs the hyperlink. */
    public Hyperlink build() {
        this.checkOpen();
        // The builder closes before validation. A build that fails for missing text or activation
        // still closes it, and a new builder is then needed.
        this.building = false;

        // Text is checked before activation, so when both are missing the text error is the one
        // reported.
        final TextSource resolvedText = this.requireText();
        final HyperlinkActivation activation = this.resolveActivation();
        final Hyperlink hyperlink =
                new Hyperlink(
                        semanticId,
                        semanticName,
                        resolvedText,
                        textWeight,
                        activation,
                        style,
                        factory);
        // A tooltip is applied only when one was set. Otherwise the control keeps whatever tooltip
        // it has by default.
        if (description != null) {
            hyperlink.setTooltip(description);
        }
        return hyperlink;
    }

    private TextSource requireText() {
        if (text == null) {
            throw new IllegalStateException(
                    "a hyperlink requires text");
        }
        return text;
    }

    private HyperlinkActivation resolveActivation() {
        final boolean commandConfigured = this.command != null;
        final boolean handlerConfigured = this.handler != null;
        // Equality covers both bad cases. Neither set gives false == false, and both set gives
        // true == true. Either way it throws.
        if (commandConfigured == handlerConfigured) {
            throw new IllegalStateException(
                    "a hyperlink requires exactly one command or direct-action handler");
        }
        return commandConfigured ? new CommandActivation(this.command)
                : new HandlerActivation(this.handler);
    }

    private void checkOpen() {
        if (!this.building) {
            throw new IllegalStateException("hyperlink builder is closed");
        }
    }
}
