package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.Objects;

/// Builder for [TextBlock].
///
/// @see TextBlock
public final class TextBlockBuilder {
    private final SemanticId semantic;
    private final FormattedText formatting;
    private final TextSource text;
    private Alignment alignment = Alignment.DEFAULT;
    /** A builder yields at most one text block; every setter fails once it is closed. */
    private boolean open = true;

    TextBlockBuilder(SemanticId semantic, FormattedText formatting, TextSource text) {
        this.semantic = Objects.requireNonNull(semantic, "semanticId");
        this.formatting = Objects.requireNonNull(formatting, "formatting");
        this.text = Objects.requireNonNull(text, "text");
    }

    ///
    /// @param alignment alignment of the text block
    /// @return this builder
    public TextBlockBuilder setAlignment(Alignment alignment) {
        checkOpen();
        this.alignment = Objects.requireNonNull(alignment, "alignment");
        return this;
    }

    ///
    /// @return a text block with the configured state
    public TextBlock build() {
        checkOpen();
        open = false;
        return new TextBlock(semantic, formatting, text, alignment);
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("text block builder has already built a control");
        }
    }
}
