package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 자동화 한 요청의 권한 계약입니다.
 * <p>
 * 승인은 두 축을 함께 표현합니다. {@link ElementGrant}는 semantic element의 속성, action, row와 span 권한을 다루고,
 * {@link CellGrant}는 표 값 fragment의 속성과 action 권한을 다룹니다.
 * </p>
 * <p>
 * grant는 한 view instance에 바인딩됩니다.
 * </p>
 */
public final class AutomationGrant {

	/** 권한을 바인딩한 view instance입니다. */
	private final Context viewInstanceId;

	/** semantic id별 element 권한입니다. */
	private final Map<SemanticId, ElementGrant> elementGrants;

	/** table 값 범위별 table fragment 권한입니다. */
	private final Map<CellTarget, CellGrant> cellGrants;

	/** 모든 권한 판정을 통과시키고 속성 제한을 생략하는 표식입니다. */
	private final boolean unrestricted;

	/**
	 * 작성된 권한 집합으로 grant를 생성한다.
	 * <p>
	 * 두 맵은 여기서 방어 복사합니다.
	 * </p>
	 */
	AutomationGrant(
			Context viewInstanceId,
			Map<SemanticId, ElementGrant> elementGrants,
			Map<CellTarget, CellGrant> cellGrants,
			boolean unrestricted) {
		this.viewInstanceId = Objects.requireNonNull(viewInstanceId, "viewInstanceId");
		this.elementGrants = Map.copyOf(elementGrants);
		this.cellGrants = Map.copyOf(cellGrants);
		this.unrestricted = unrestricted;
	}

	/**
	 * 지정 view instance에 바인딩되는 grant builder를 만든다.
	 */
	public static AutomationGrantBuilder builder(Context viewInstanceId) {
		Context boundViewInstance = Objects.requireNonNull(viewInstanceId, "viewInstanceId");
		return new AutomationGrantBuilder(boundViewInstance);
	}

	/**
	 * 모든 권한 판정을 통과시키는 완전 개방 grant를 만든다.
	 */
	public static AutomationGrant allowAll(Context viewInstanceId) {
		Context boundViewInstance = Objects.requireNonNull(viewInstanceId, "viewInstanceId");
		Map<SemanticId, ElementGrant> elementGrants = Map.of();
		Map<CellTarget, CellGrant> cellGrants = Map.of();
		return new AutomationGrant(boundViewInstance, elementGrants, cellGrants, true);
	}

	/**
	 * grant가 바인딩한 view instance를 반환한다.
	 */
	public Context getViewInstanceId() {
		return viewInstanceId;
	}

	/**
	 * 완전 개방 grant인지 반환한다.
	 */
	boolean isUnrestricted() {
		return unrestricted;
	}

	/**
	 * element 자체를 게시할 수 있는지 판정한다.
	 */
	public boolean allowsElement(SemanticId id) {
		ElementGrant grant = elementGrantOf(id);
		return unrestricted || (grant != null && grant.isFullAccess());
	}

	/**
	 * element 게시에 한정된 property 값 권한을 판정한다.
	 */
	public boolean allowsProperty(SemanticId id, SemanticKey<?> property) {
		SemanticKey<?> candidate = Objects.requireNonNull(property, "property");
		ElementGrant grant = elementGrantOf(id);
		return unrestricted || (grant != null && grant.getProperties().contains(candidate));
	}

	/**
	 * element 게시에 한정된 property key 집합을 반환한다.
	 */
	Set<SemanticKey<?>> propertiesOf(SemanticId id) {
		ElementGrant grant = elementGrantOf(id);
		if (grant == null) {
			return Set.of();
		}
		return grant.getProperties();
	}

	/**
	 * element 게시에 한정된 action role 권한을 판정한다.
	 */
	public boolean allowsAction(SemanticId id, SemanticRole action) {
		SemanticRole requestedAction = Objects.requireNonNull(action, "action");
		ElementGrant grant = elementGrantOf(id);
		return unrestricted || (grant != null && grant.getActions().contains(requestedAction));
	}

	/**
	 * row 공개 권한을 판정한다.
	 */
	public boolean allowsRow(SemanticId id, long rowId) {
		ElementGrant grant = elementGrantOf(id);
		return unrestricted || (grant != null && grant.getRowIds().contains(rowId));
	}

	/**
	 * span 공개 권한을 판정한다.
	 */
	public boolean allowsSpan(SemanticId id, long start, long end) {
		ElementGrant grant = elementGrantOf(id);
		if (unrestricted) {
			return true;
		}
		if (grant == null) {
			return false;
		}
		RowSpan candidate = new RowSpan(start, end);
		return grant.getSpans().contains(candidate);
	}

	/**
	 * 한 표 값 fragment의 전체 grant 여부를 판정한다.
	 */
	public boolean allowsCell(SemanticId tableId, long rowId, long columnId) {
		CellGrant grant = cellGrantOf(tableId, rowId, columnId);
		return unrestricted || (grant != null && grant.isFullAccess());
	}

	/**
	 * 한 표 값 fragment에 한정된 property 값 권한을 판정한다.
	 */
	public boolean allowsCellProperty(SemanticId tableId, long rowId, long columnId, SemanticKey<?> property) {
		SemanticKey<?> candidate = Objects.requireNonNull(property, "property");
		CellGrant grant = cellGrantOf(tableId, rowId, columnId);
		return unrestricted || (grant != null && grant.getProperties().contains(candidate));
	}

	/**
	 * 한 표 값 fragment에 한정된 property key 집합을 반환한다.
	 */
	public Set<SemanticKey<?>> cellPropertiesOf(SemanticId tableId, long rowId, long columnId) {
		CellGrant grant = cellGrantOf(tableId, rowId, columnId);
		if (grant == null) {
			return Set.of();
		}
		return grant.getProperties();
	}

	/**
	 * 한 표 값 fragment에 한정된 action 권한을 판정한다.
	 */
	public boolean allowsCellAction(SemanticId tableId, long rowId, long columnId, SemanticRole action) {
		SemanticRole requestedAction = Objects.requireNonNull(action, "action");
		CellGrant grant = cellGrantOf(tableId, rowId, columnId);
		return unrestricted || (grant != null && grant.getActions().contains(requestedAction));
	}

	/**
	 * semantic 요청 대상에 해당하는 element 권한을 조회한다.
	 */
	private ElementGrant elementGrantOf(SemanticId id) {
		SemanticId candidate = Objects.requireNonNull(id, "id");
		return elementGrants.get(candidate);
	}

	/**
	 * table과 값 범위 좌표에 해당하는 fragment 권한을 조회한다.
	 */
	private CellGrant cellGrantOf(SemanticId tableId, long rowId, long columnId) {
		SemanticId table = Objects.requireNonNull(tableId, "tableId");
		CellTarget key = new CellTarget(table, rowId, columnId);
		return cellGrants.get(key);
	}
}
