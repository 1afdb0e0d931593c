package ApplicationFramework.UserInterface.Toolkit.Core.Text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TextDocumentTest {

	private static String read(RunWriter snapshot) {
		TextBuilder sink = new TextBuilder();
		snapshot.write(0L, Math.toIntExact(snapshot.size()), sink);
		return sink.asString();
	}

	@Test
	void anEditPublishesANewSnapshotAndLeavesTheOldOneAsItWas() {
		TextDocument document = new TextDocument("hello world");
		RunWriter before = document.create();

		RunWriter after = document.createRange(0L, 5L, ImmutableText.of("HOWDY"));

		assertEquals("hello world", read(before));
		assertEquals("HOWDY world", read(after));
		assertEquals("HOWDY world", read(document.create()));
	}

	@Test
	void editsAcrossManyRopeLeavesMatchAPlainStringModel() {
		// Long enough for several leaves, so edits split inside leaves, at their joins, and
		// rebalance the joined halves.
		StringBuilder model = new StringBuilder();
		for (int i = 0; i < 20_000; i++) {
			model.append((char) ('a' + i % 26));
		}
		TextDocument document = new TextDocument(model.toString());
		int[][] edits = {{4095, 4097, 3}, {0, 0, 5000}, {9000, 15000, 1}, {12345, 12345, 7}, {0, 100, 0}};
		for (int[] edit : edits) {
			String inserted = "#".repeat(edit[2]);
			document.createRange(edit[0], edit[1], ImmutableText.of(inserted));
			model.replace(edit[0], edit[1], inserted);
			assertEquals(model.toString(), read(document.create()));
		}
	}

	@Test
	void anEditThatWouldSplitASurrogatePairIsRejectedAndChangesNothing() {
		TextDocument document = new TextDocument("a\uD83D\uDE00b");

		assertThrows(IllegalArgumentException.class,
				() -> document.createRange(2L, 3L, ImmutableText.of("x")));
		assertThrows(IndexOutOfBoundsException.class,
				() -> document.createRange(3L, 5L, ImmutableText.of("x")));
		assertEquals("a\uD83D\uDE00b", read(document.create()));
	}

	@Test
	void aCompositionSelectsOnlyItsSelectedClause() {
		// An input method converting "abcdef": the first clause is converted but not selected, the
		// second is the one being converted, the rest is still raw.
		TextComposition composition = TextComposition.builder(ImmutableText.of("abcdef"), 6)
				.addRun(2, HighlightStyle.UNSELECTED_CONVERTED, 0, true)
				.addRun(4, HighlightStyle.SELECTED_CONVERTED, 0, true)
				.addRun(6, HighlightStyle.UNSELECTED_RAW, 0, true)
				.build();

		assertEquals(2, composition.selectionStart());
		assertEquals(4, composition.selectionEnd());
	}
}
