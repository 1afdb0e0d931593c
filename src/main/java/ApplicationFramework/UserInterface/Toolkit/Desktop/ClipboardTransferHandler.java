/*
 * Exposes a TextClipboard holding plain text as a TransferSource. getContent offers PLAIN_TEXT
 * only while the clipboard has text. fetch returns that text when the requested formats include
 * PLAIN_TEXT, and setContent writes the offered PLAIN_TEXT entry into the clipboard. No text is
 * cached: every call reads or writes the clipboard directly, so getContent and a later fetch can
 * see different text.
 */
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

/** Adapts a plain-text clipboard to toolkit transfers. */
final class ClipboardTransferHandler implements TransferSource
{
	private static final TransferContent EMPTY_CONTENT =
		TransferContent.empty();
	private static final TransferResult EMPTY_RESULT =
		TransferResult.of(EMPTY_CONTENT);

	private final TextClipboard clipboard;

	ClipboardTransferHandler(TextClipboard clipboard)
	{
		this.clipboard = Objects.requireNonNull(clipboard, "clipboard");
	}

	@Override
	public TransferOffer getContent()
	{
		if (clipboard.getText().isEmpty())
			return TransferOffer.empty();
		return TransferOffer.of(TransferFormat.PLAIN_TEXT);
	}

	@Override
	public TransferResult fetch(List<TransferFormat<?>> formats)
	{
		var request = Objects.requireNonNull(formats, "formats");
		// A request without PLAIN_TEXT gets the shared empty result even when the clipboard holds
		// text.
		if (!request.contains(TransferFormat.PLAIN_TEXT))
			return EMPTY_RESULT;
		var text = clipboard.getText();
		if (text.isEmpty())
			return EMPTY_RESULT;
		return TransferResult.of(
			TransferContent.of(TransferFormat.PLAIN_TEXT, text));
	}

	@Override
	public void setContent(TransferContent content)
	{
		var offered = Objects.requireNonNull(content, "content");
		var preserver = new TextOnlyClipboard();
		for (var format : offered.formats())
			format.accept(preserver);
		// When the offered content has no PLAIN_TEXT entry, the clipboard is set to
		// ImmutableText.empty() rather than left unchanged.
		var text = offered.find(TransferFormat.PLAIN_TEXT)
			.orElse(ImmutableText.empty());
		clipboard.setText(text);
	}
}
