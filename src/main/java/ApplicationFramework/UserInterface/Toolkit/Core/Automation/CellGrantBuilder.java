package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 한 표 값 fragment의 속성과 action 선언을 조립한다.
 */
final class CellGrantBuilder {

	/** 선언 중 table 값 범위의 전체 grant 여부입니다. */
	private boolean fullAccess;

	/** 선언 중 공개될 table 값 범위의 property key 집합입니다. */
	private final Set<SemanticKey<?>> properties;

	/** 선언 중 실행을 허용할 table 값 범위의 semantic role 집합입니다. */
	private final Set<SemanticRole> actions;

	CellGrantBuilder() {
		properties = new LinkedHashSet<>();
		actions = new LinkedHashSet<>();
	}

	/**
	 * 한 표 값 fragment의 전체 권한을 허용한다.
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

	/**
	 * 누적된 선언으로 한 표 값 fragment의 권한을 조립한다.
	 */
	final CellGrant build() {
		return new CellGrant(fullAccess, properties, actions);
	}
}
