package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 한 semantic element의 공개 범위와 실행 role을 누적 조립한다.
 */
final class ElementGrantBuilder {

	/** 선언 중 element 전체 공개 여부입니다. */
	private boolean fullAccess;

	/** 선언 중 공개될 semantic property key 집합입니다. */
	private final Set<SemanticKey<?>> properties;

	/** 선언 중 실행을 허용할 semantic role 집합입니다. */
	private final Set<SemanticRole> actions;

	/** 선언 중 공개될 row key 집합입니다. */
	private final Set<Long> rowIds;

	/** 선언 중 공개될 row span 집합입니다. */
	private final Set<RowSpan> spans;

	ElementGrantBuilder() {
		properties = new LinkedHashSet<>();
		actions = new LinkedHashSet<>();
		rowIds = new LinkedHashSet<>();
		spans = new LinkedHashSet<>();
	}

	/**
	 * element 전체의 속성 집합과 실행 role 집합을 허용한다.
	 */
	final void grantFullAccess() {
		fullAccess = true;
	}

	private void addProperty(SemanticKey<?> property) {
		properties.add(property);
	}

	private void addAction(SemanticRole action) {
		actions.add(action);
	}

	private void addRowId(long rowId) {
		rowIds.add(rowId);
	}

	/**
	 * row span 공개 권한을 추가한다.
	 */
	final void addSpan(long start, long end) {
		RowSpan span = new RowSpan(start, end);
		spans.add(span);
	}

	/**
	 * 누적된 선언으로 element 권한을 조립한다.
	 */
	final ElementGrant build() {
		return new ElementGrant(fullAccess, properties, actions, rowIds, spans);
	}
}
