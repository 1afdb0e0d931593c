package ApplicationFramework.UserInterface.Toolkit.Core.Accessibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.OptionalInt;
import org.junit.jupiter.api.Test;

class AccessibilityTableTest {

	private static final SemanticId OWNER = SemanticId.of("files");

	/** Two rows of a 100-row file list, showing columns 4 and 5 of 10; the second row is selected. */
	private static AccessibilityTableBuilder fill(AccessibilityTableBuilder builder, int lastCellWidth) {
		builder.addRow(10L, 10L);
		builder.addRow(11L, 500L);
		builder.addNamedColumn(4L, 40L, 0, 0, 50, 20, "Name");
		builder.addNamedColumn(5L, 50L, 50, 0, 50, 20, "Size");
		builder.addNamedCell(0, 20, 50, 20, false, true, "alpha");
		builder.addNamedCell(50, 20, 50, 20, false, true, "1 KB");
		builder.addNamedCell(0, 40, 50, 20, true, true, "beta");
		builder.addNamedCell(50, 40, lastCellWidth, 20, false, false, "2 KB");
		return builder;
	}

	private static AccessibilityTable snapshot() {
		return fill(new AccessibilityTableBuilder(OWNER, 3L, 100L, 10L, 2, 2), 50).build();
	}

	@Test
	void aSnapshotExposesItsRowsColumnsCellsAndSelection() {
		AccessibilityTable table = snapshot();

		assertEquals(List.of(new TableRow(10L, 10L), new TableRow(11L, 500L)), table.rows());
		assertEquals(new TableColumn(5L, 50L, "Size", new Rect(50, 0, 50, 20)), table.columns().get(1));
		assertEquals(new TableCell(11L, 500L, 4L, 40L, "beta", new Rect(0, 40, 50, 20), true, true),
				table.selectedCell().orElseThrow());
		assertEquals(OptionalInt.of(1), table.selectedRow());
		assertEquals("2 KB", table.cellLabel(1, 1));
		assertFalse(table.isCellFocusable(1, 1));
		// The hidden cell is left out of the exposed cells.
		assertEquals(3, table.exposedCount());
		assertEquals(List.of("alpha", "1 KB", "beta"),
				table.cellsColumnMajor().stream().map(TableCell::label).toList());
	}

	@Test
	void aCellIsFoundByItsRowAndColumnIndexAndNoCellOutsideTheWindow() {
		AccessibilityTable table = snapshot();

		assertEquals("2 KB", table.findCell(1, 1).orElseThrow().label());
		assertEquals(2, table.cellIndexAt(1, 0));
		assertTrue(table.findCell(2, 0).isEmpty());
	}

	@Test
	void aBuilderOverACandidateSharesWhatMatchesAndCopiesFromTheFirstDifference() {
		AccessibilityTable previous = snapshot();

		AccessibilityTable same = fill(AccessibilityTableBuilder.ofCandidate(
				OWNER, 3L, 100L, 10L, 2, 2, 64, previous), 50).build();
		AccessibilityTable changed = fill(AccessibilityTableBuilder.ofCandidate(
				OWNER, 3L, 100L, 10L, 2, 2, 64, previous), 70).build();

		assertTrue(same.equalsTable(previous));
		assertFalse(changed.equalsTable(previous));
		assertEquals(new Rect(50, 40, 70, 20), changed.cellBounds(1, 1));
		assertEquals(new Rect(50, 40, 50, 20), previous.cellBounds(1, 1));
		assertEquals(previous.cellBounds(1, 0), changed.cellBounds(1, 0));
		assertEquals("2 KB", changed.cellLabel(1, 1));
	}

	@Test
	void aBuilderRefusesASecondSelectedCellAndAnIncompleteWindow() {
		AccessibilityTableBuilder builder = new AccessibilityTableBuilder(OWNER, 0L, 1L, 2L, 1, 2);
		builder.addRow(0L, 0L);
		builder.addNamedColumn(0L, 0L, 0, 0, 10, 10, "A");
		builder.addNamedColumn(1L, 1L, 10, 0, 10, 10, "B");
		builder.addNamedCell(0, 0, 10, 10, true, true, "a");

		assertThrows(IllegalArgumentException.class,
				() -> builder.addNamedCell(10, 0, 10, 10, true, true, "b"));
		assertThrows(IllegalStateException.class, builder::build);
	}

	@Test
	void aRowIsFoundByItsStartAndValidIndexesFollowTheRowCount() {
		AccessibilityTable table = snapshot();

		assertEquals(new TableRow(11L, 500L), table.rowByStart(11L).orElseThrow());

		AccessibilityTableBuilder builder = new AccessibilityTableBuilder(OWNER, 0L, 1L, 2L, 1, 2);
		builder.addRow(0L, 0L);
		builder.addNamedColumn(0L, 0L, 0, 0, 10, 10, "A");
		builder.addNamedColumn(1L, 1L, 10, 0, 10, 10, "B");
		builder.addNamedCell(0, 0, 10, 10, false, true, "a");
		builder.addNamedCell(10, 0, 10, 10, false, true, "b");
		AccessibilityTable oneRow = builder.build();

		assertTrue(oneRow.isRowIndexValid(0));
		assertFalse(oneRow.isRowIndexValid(1));
	}
}
