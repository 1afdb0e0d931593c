package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText;

import java.util.Objects;

/// Builder for [RichTextBlock].
///
/// @see RichTextBlock
public final class RichTextBlockBuilder {
    private final SemanticId id;
    private final FormattedText name;
    private StyledText text = StyledText.of("");
    private ItemHandler linkHandler = RichTextBlock.DEFAULT_LINK_HANDLER;
    private CellHandler hoverHandler = RichTextBlock.NO_HOVER_HANDLER;
    private Alignment alignment = Alignment.DEFAULT;
    /** A builder yields at most one block; every setter fails once it is closed. */
    private boolean open = true;

    RichTextBlockBuilder(SemanticId id, FormattedText name) {
        this.id = Objects.requireNonNull(id, "semanticId");
        this.name = Objects.requireNonNull(name, "name");
    }

    ///
    /// @param text styled text of the block
    /// @return this builder
    public RichTextBlockBuilder setText(StyledText text) {
        checkOpen();
        this.text = Objects.requireNonNull(text, "text");
        return this;
    }

    ///
    /// @param alignment alignment of the block
    /// @return this builder
    public RichTextBlockBuilder setAlignment(Alignment alignment) {
        checkOpen();
        this.alignment = Objects.requireNonNull(alignment, "alignment");
        return this;
    }

    ///
    /// @return a rich text block with the configured state
    public RichTextBlock build() {
        checkOpen();
        open = false;
        return new RichTextBlock(id, name, text, linkHandler, hoverHandler, alignment, null);
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("rich text block builder has already built a control");
        }
    }
}
