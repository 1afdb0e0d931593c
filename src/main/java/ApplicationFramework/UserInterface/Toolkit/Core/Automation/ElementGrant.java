package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Set;

/**
 * 한 semantic element의 권한입니다: 전체 공개 여부, 공개 property, 실행 role, row와 span.
 */
final class ElementGrant {

	private final boolean fullAccess;
	private final Set<SemanticKey<?>> properties;
	private final Set<SemanticRole> actions;
	private final Set<Long> rowIds;
	private final Set<RowSpan> spans;

	ElementGrant(boolean fullAccess, Set<SemanticKey<?>> properties, Set<SemanticRole> actions, Set<Long> rowIds,
			Set<RowSpan> spans) {
		this.fullAccess = fullAccess;
		this.properties = Set.copyOf(properties);
		this.actions = Set.copyOf(actions);
		this.rowIds = Set.copyOf(rowIds);
		this.spans = Set.copyOf(spans);
	}

	boolean isFullAccess() {
		return fullAccess;
	}

	Set<SemanticKey<?>> getProperties() {
		return properties;
	}

	Set<SemanticRole> getActions() {
		return actions;
	}

	Set<Long> getRowIds() {
		return rowIds;
	}

	Set<RowSpan> getSpans() {
		return spans;
	}
}
