package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class SemanticsSnapshotTest {

	private static final Context VIEW = Context.of(1L, 2L);

	private static final SemanticId ROOT = SemanticId.of("app");

	private static final SemanticId SAVE = ROOT.child("save");

	private static final SemanticId CAPTION = ROOT.child("caption");

	private static List<SemanticsNode> tree(final boolean pressed) {

		final SemanticPropertyMap buttonProperties = SemanticPropertyMap.builder()
				.put(SemanticProperties.FOCUSED, true)
				.put(SemanticProperties.pressed, pressed)
				.build();
		return List.of(
				new SemanticsNode(ROOT, Role.APPLICATION, "Editor", true, SemanticPropertyMap.empty(), Set.of()),
				new SemanticsNode(SAVE, Role.BUTTON, "Save", true, buttonProperties,
						Set.of(SemanticRole.FOCUS, SemanticRole.ACTIVATE)),
				new SemanticsNode(CAPTION, Role.TEXT_BLOCK, "Saves the file", true, SemanticPropertyMap.empty(), Set.of()));
	}

	@Test
	void snapshotOfASmallTreeIsLookedUpAndComparedByNode() {

		final List<SemanticRelationship> labels =
				List.of(new SemanticRelationship(SAVE, SemanticRelationshipType.DESCRIBED_BY, CAPTION));
		final Dispatcher before = new Dispatcher(VIEW, 7L, tree(false), labels);

		final SemanticsNode save = before.nodeFor(SAVE);
		assertEquals("a3:app/a4:save", save.id().canonicalForm());
		assertSame(SemanticRole.BUTTON, save.role());
		assertEquals(Boolean.TRUE, save.properties().requireValue(SemanticProperties.focused));
		assertEquals(List.of(CAPTION), before.relationships().get(0).getTargetIds());
		assertEquals(new WaitRequest(VIEW, 7L), before.getCursor());

		// An unchanged rebuild keeps the earlier snapshot; a changed property is reported by node.
		assertSame(before, Dispatcher.create(VIEW, 7L, before.nodes(), labels, before));
		final Dispatcher after = new Dispatcher(VIEW, 8L, tree(true), labels);
		assertNull(SemanticComparator.compareViews(before, before));
		assertEquals("semantic node a3:app/a4:save property pressed changed from false to true",
				SemanticComparator.compareViews(before, after));
	}

	@Test
	void snapshotRejectsARelationshipToANodeItDoesNotHold() {

		final SemanticId gone = ROOT.child("gone");
		final List<SemanticRelationship> dangling =
				List.of(new SemanticRelationship(SAVE, SemanticRelationshipType.LABELED_BY, gone));
		assertThrows(IllegalArgumentException.class, () -> new Dispatcher(VIEW, 1L, tree(false), dangling));
	}
}
