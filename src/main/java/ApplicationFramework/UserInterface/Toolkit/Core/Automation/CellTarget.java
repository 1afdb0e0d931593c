package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * 표 값 fragment 하나의 좌표입니다: table id, row key, column key.
 */
record CellTarget(SemanticId tableId, long row, long column) {

	CellTarget {
		Objects.requireNonNull(tableId, "tableId");
	}

	SemanticId getTableId() {
		return tableId;
	}

	long getRow() {
		return row;
	}

	long getColumn() {
		return column;
	}
}
