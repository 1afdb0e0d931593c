package ApplicationFramework.UserInterface.Toolkit.Desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ApplicationFramework.UserInterface.Toolkit.Controls.BuiltInThemes;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextFormat;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class ClipboardTest {

	private static final TextFormat HTML = new TextFormat("text/html", "HTML");

	@Test
	void textAWindowOffersReachesTheSystemClipboardAndTextFromThereIsReadBack() throws Exception {
		Window2 window = TestWindows.open(new TextLabel(SemanticPath.parse("clipboard.label").getId(), "Label", "Copy me"),
				BuiltInThemes.defaultTheme());
		try {
			window.writeText(ImmutableText.of("Copied from the toolkit")).getStage().toCompletableFuture()
					.get(30, TimeUnit.SECONDS);
			assertEquals("Copied from the toolkit",
					Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			assertEquals("Copied from the toolkit", read(window));

			StringSelection other = new StringSelection("Copied by another program");
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(other, other);
			// AWT tells the toolkit, the former owner, on the event thread that it lost the clipboard.
			EventQueue.invokeAndWait(() -> { });
			assertEquals("Copied by another program", read(window));
		} finally {
			window.close();
		}
	}

	@Test
	void htmlAnotherProgramOffersIsReadAsHtml() throws Exception {
		Window2 window = TestWindows.open(new TextLabel(SemanticPath.parse("clipboard.label").getId(), "Label", "Paste here"),
				BuiltInThemes.defaultTheme());
		try {
			// AWT offers another program's text/html with the document parameter it adds to HTML flavors.
			DataFlavor html = new DataFlavor("text/html;document=all;class=java.lang.String");
			Transferable offered = new Transferable() {
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] {html};
				}

				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return html.equals(flavor);
				}

				public Object getTransferData(DataFlavor flavor) {
					return "<b>Pasted</b>";
				}
			};
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(offered, null);
			assertEquals("<b>Pasted</b>", read(window));
		} finally {
			window.close();
		}
	}

	private static String read(Window2 window) throws Exception {
		return window.readText(HTML).getStage().toCompletableFuture().get(30, TimeUnit.SECONDS).toJavaString();
	}
}
