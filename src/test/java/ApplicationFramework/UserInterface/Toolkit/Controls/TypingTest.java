package ApplicationFramework.UserInterface.Toolkit.Controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPath;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextDocument;
import ApplicationFramework.UserInterface.Toolkit.Desktop.TestWindows;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Window2;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;

class TypingTest {

	@Test
	void typingChangesTheTextOfATextFieldAndACodeEditorAndUndoRestoresIt() throws Exception {
		TextField field = TextField.builder(SemanticPath.parse("typing.field").getId(), "Name", "Ada").build();
		CodeEditor editor = CodeEditor.builder(SemanticPath.parse("typing.editor").getId(), "Script",
				new TextDocument("print(1)")).build();
		TextField code = TextField.builder(SemanticPath.parse("typing.code").getId(), "Code", "Ada").setMaximumLength(4)
				.build();
		Window2 window = TestWindows.open(new ColumnLayout(SemanticPath.parse("typing.column").getId(), "Content",
				List.of(field, editor, code)), BuiltInThemes.defaultTheme());
		try {
			Component host = TestWindows.frame().getComponent(0);
			type(window, host, field, field::getText, "Ada");
			type(window, host, editor, editor::getText, "print(1)");

			// A field takes no more characters than its maximum.
			code.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
			for (char typed : "ok".toCharArray()) {
				send(host, new KeyEvent(host, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, typed));
			}
			assertEquals(4, settled(window, code::getText, current -> current.length() > 3).length());
		} finally {
			window.close();
		}
	}

	/** Focuses the control, types "ok", then presses Ctrl+Z, through the window's AWT host. */
	private static void type(Window2 window, Component host, BaseControl control, Supplier<String> text, String before)
			throws Exception {
		control.requestFocus().getStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
		long now = System.currentTimeMillis();
		for (char typed : "ok".toCharArray()) {
			send(host, new KeyEvent(host, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, typed));
		}
		String typed = settled(window, text, current -> current.length() == before.length() + 2);
		// The caret decides where "ok" lands; the rest of the text stays as it was.
		assertEquals(before, typed.replaceFirst("ok", ""), typed);
		assertEquals(before.length() + 2, typed.length(), typed);

		send(host, new KeyEvent(host, KeyEvent.KEY_PRESSED, now, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z'));
		send(host, new KeyEvent(host, KeyEvent.KEY_RELEASED, now, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z'));
		assertEquals(before, settled(window, text, before::equals));
	}

	private static void send(Component host, AWTEvent event) throws Exception {
		EventQueue.invokeAndWait(() -> host.dispatchEvent(event));
	}

	/** The text once the window has run the input it was given (or after five seconds). */
	private static String settled(Window2 window, Supplier<String> text, Predicate<String> done) throws Exception {
		String current = TestWindows.onUi(window, text);
		for (int wait = 0; wait < 50 && !done.test(current); wait++) {
			Thread.sleep(100);
			current = TestWindows.onUi(window, text);
		}
		return current;
	}
}
