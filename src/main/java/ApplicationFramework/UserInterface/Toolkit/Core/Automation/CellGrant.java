package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Set;

/**
 * 한 표 값 fragment의 권한입니다: 전체 grant 여부, 공개 property, 실행 role.
 */
final class CellGrant {

	private final boolean fullAccess;
	private final Set<SemanticKey<?>> properties;
	private final Set<SemanticRole> actions;

	CellGrant(boolean fullAccess, Set<SemanticKey<?>> properties, Set<SemanticRole> actions) {
		this.fullAccess = fullAccess;
		this.properties = Set.copyOf(properties);
		this.actions = Set.copyOf(actions);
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
}
