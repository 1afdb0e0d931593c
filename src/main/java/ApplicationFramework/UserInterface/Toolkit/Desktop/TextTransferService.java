package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextClipboard;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferFormat;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferOffer;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferSource;

import java.util.List;
import java.util.Objects;

/**
 * A transfer source over a text-only clipboard: it offers and accepts plain text and nothing else.
 */
final class TextTransferService implements TransferSource {
    private final TextClipboard clipboard;

    TextTransferService(TextClipboard clipboard) {
        this.clipboard = Objects.requireNonNull(clipboard, "clipboard");
    }

    /** Plain text when the clipboard holds some, otherwise nothing. */
    @Override
    public TransferOffer getContent() {
        return clipboard.getText().isEmpty() ? TransferOffer.empty() : TransferOffer.of(TransferFormat.PLAIN_TEXT);
    }

    @Override
    public TransferResult fetch(List<TransferFormat<?>> formats) {
        if (!formats.contains(TransferFormat.PLAIN_TEXT)) {
            return TransferResult.empty();
        }
        ImmutableText text = clipboard.getText();
        return text.isEmpty() ? TransferResult.empty()
                : TransferResult.of(TransferContent.of(TransferFormat.PLAIN_TEXT, text));
    }

    /** Writes the content's plain text; content without plain text clears the clipboard. */
    @Override
    public void setContent(TransferContent content) {
        clipboard.setText(content.find(TransferFormat.PLAIN_TEXT).orElse(ImmutableText.empty()));
    }
}
