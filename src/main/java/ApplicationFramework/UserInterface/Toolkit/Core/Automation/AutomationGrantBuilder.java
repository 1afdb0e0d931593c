package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 한 view instance에 바인딩되는 {@link AutomationGrant}를 선언으로 조립합니다.
 */
public final class AutomationGrantBuilder {

	private final Context viewInstanceId;
	private final Map<SemanticId, ElementGrantBuilder> elements = new LinkedHashMap<>();
	private final Map<CellTarget, CellGrantBuilder> cells = new LinkedHashMap<>();

	AutomationGrantBuilder(Context viewInstanceId) {
		this.viewInstanceId = Objects.requireNonNull(viewInstanceId, "viewInstanceId");
	}

	/**
	 * element 전체 공개를 허용한다.
	 */
	public AutomationGrantBuilder grantElement(SemanticId id) {
		elementOf(id).grantFullAccess();
		return this;
	}

	/**
	 * element의 row span [start, end] 공개를 허용한다.
	 */
	public AutomationGrantBuilder grantSpan(SemanticId id, long start, long end) {
		elementOf(id).addSpan(start, end);
		return this;
	}

	/**
	 * 한 표 값 fragment의 전체 권한을 허용한다.
	 */
	public AutomationGrantBuilder grantCell(SemanticId tableId, long rowId, long columnId) {
		cells.computeIfAbsent(new CellTarget(tableId, rowId, columnId), key -> new CellGrantBuilder()).grantFullAccess();
		return this;
	}

	private ElementGrantBuilder elementOf(SemanticId id) {
		return elements.computeIfAbsent(Objects.requireNonNull(id, "id"), key -> new ElementGrantBuilder());
	}

	/**
	 * 누적된 선언으로 grant를 만든다.
	 */
	public AutomationGrant build() {
		Map<SemanticId, ElementGrant> elementGrants = new LinkedHashMap<>();
		elements.forEach((id, builder) -> elementGrants.put(id, builder.build()));
		Map<CellTarget, CellGrant> cellGrants = new LinkedHashMap<>();
		cells.forEach((key, builder) -> cellGrants.put(key, builder.build()));
		return new AutomationGrant(viewInstanceId, elementGrants, cellGrants, false);
	}
}
