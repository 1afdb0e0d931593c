/*
 * Wraps an Engine so that every snapshot, action request and wait passes through an
 * AutomationGrant bound to one view instance. Delegate snapshots are filtered node by node and
 * then folded into latestSnapshot by advanceSnapshot, which only moves forward in revision.
 * subscribe checks the view and then the action grant before delegating, and answers refusals
 * through the delegate's singleValue. await answers at once when the delegate is already past the
 * cursor; otherwise it waits on the delegate and re-filters the result, and on a view mismatch it
 * returns the last filtered snapshot as stale.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.NamedSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Response;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SnapshotAdvanceStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.StaleSemanticViewException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * 자동화 권한을 semantic endpoint 경계에 부착합니다.
 * <p>
 * snapshot은 grant로 필터링한 결과만 반환하고, action 요청은 grant가 허용할 때만 위임합니다. view instance가
 * grant와 다르면 stale_view로 거절합니다. await는 delegate 대기 결과의 closed와 advance 구분을 보존하고,
 * 결과를 현재 grant로 다시 필터링합니다.
 * </p>
 */
public final class GrantedSemanticEndpoint implements Engine {

	/**
	 * Messages attached to refusals built here; the view message is the same text the table
	 * content classes use.
	 */
	private static final String actionDeniedMessage = "automation grant does not permit the requested action";
	private static final String viewMismatchMessage = "automation grant is bound to another view instance";

	/** 권한 경계 아래의 관찰 표면입니다. */
	private final Engine delegate;

	/** 관찰과 요청을 제한하는 grant입니다. */
	private final AutomationGrant grant;

	/** 가장 최근에 관찰한 필터링된 snapshot입니다. 불일치 시 stale 결과에 쓰입니다. */
	private volatile Dispatcher latestSnapshot;

	/**
	 * 대리 관찰 표면과 grant를 연결한다.
	 * <p>
	 * 생성 시점의 delegate snapshot은 grant의 view instance를 노출해야 하며, 아니면 생성이 실패합니다.
	 * 최초 snapshot은 grant로 필터링해 보관합니다.
	 * </p>
	 *
	 * @param delegate 대리할 관찰 표면
	 * @param grant 관찰과 요청을 제한할 grant
	 */
	public GrantedSemanticEndpoint(Engine delegate, AutomationGrant grant) {
		this.delegate = Objects.requireNonNull(delegate, "delegate");
		this.grant = Objects.requireNonNull(grant, "grant");
		// The view check runs before anything is stored, so a mismatched delegate fails
		// construction and latestSnapshot is never null afterwards; advanceSnapshot and
		// denyViewMismatch both read it without a null check.
		Dispatcher initialSnapshot = delegate.getDispatcher();
		if (isGrantedView(initialSnapshot) == false) {
			throw new IllegalArgumentException("semantic endpoint does not expose the granted view instance");
		}
		latestSnapshot = filterSnapshot(initialSnapshot);
	}

	/**
	 * 단일 응답 생성을 그대로 위임한다.
	 */
	@Override
	public UiFuture<Response> singleValue(Context viewInstanceId, long sourceRevision, RequestResult result) {
		// subscribe and denyViewMismatch use this to turn a refusal into a response; no grant
		// check applies here.
		return delegate.singleValue(viewInstanceId, sourceRevision, result);
	}

	/**
	 * delegate snapshot이 grant의 view instance가 아니면 {@link StaleSemanticViewException}을 던지고,
	 * 아니면 현재 권한으로 필터링한 snapshot을 반환한다.
	 */
	@Override
	public Dispatcher getDispatcher() {
		// The delegate is read on each call, so a view change in the delegate shows up at once as
		// an exception rather than as an empty filtered snapshot.
		Dispatcher snapshot = delegate.getDispatcher();
		if (isGrantedView(snapshot) == false) {
			Context expected = grant.getViewInstanceId();
			throw new StaleSemanticViewException(expected);
		}

		Dispatcher filtered = filterSnapshot(snapshot);
		// Returns whatever advanceSnapshot keeps, so if another thread already stored a newer
		// filtered snapshot, that newer one comes back instead of this call's result.
		return advanceSnapshot(filtered);
	}

	/**
	 * snapshot, submit and awaitSnapshot are plain aliases with no checks of their own.
	 */
	public Dispatcher snapshot() {
		return getDispatcher();
	}

	public UiFuture<Response> submit(CloseRequest request) {
		return subscribe(request);
	}

	public NamedSnapshot awaitSnapshot(WaitRequest cursor, Duration timeout) throws InterruptedException, TimeoutException {
		return await(cursor, timeout);
	}

	/**
	 * grant가 요청 action을 허용할 때만 request를 위임한다.
	 */
	@Override
	public UiFuture<Response> subscribe(CloseRequest request) {
		CloseRequest requestedClose = Objects.requireNonNull(request, "request");
		// Both the delegate's current view and the request's view must equal the grant's view;
		// either mismatch gives a stale_view response built from latestSnapshot's revision.
		Dispatcher currentSnapshot = delegate.getDispatcher();
		Context expectedView = grant.getViewInstanceId();
		Context requestedView = requestedClose.getViewInstanceId();
		if (isGrantedView(currentSnapshot) == false || expectedView.equals(requestedView) == false) {
			return denyViewMismatch();
		}

		Identified identified = requestedClose.getIdentified();
		SemanticId actionId = identified.getSemanticId();
		SemanticRole requestedAction = identified.getPayload();
		// An action is allowed either by an element grant on the target id or by a cell grant on
		// the table cell that the target node points to in the current unfiltered snapshot, so a
		// cell-only grant can act on a node that no element grant covers.
		boolean allowed = grant.allowsAction(actionId, requestedAction) || isElementActionGranted(currentSnapshot, actionId, requestedAction);
		if (allowed == false) {
			// The denial carries the revision of the freshly filtered snapshot; advanceSnapshot
			// also refreshes latestSnapshot, so the reported revision is never older than one
			// already seen.
			Dispatcher filtered = filterSnapshot(currentSnapshot);
			Dispatcher advanced = advanceSnapshot(filtered);
			RequestResult denied = RequestResult.denied(actionDeniedMessage);
			long revision = advanced.getRevision();
			return delegate.singleValue(expectedView, revision, denied);
		}

		return delegate.subscribe(requestedClose);
	}

	/**
	 * cursor 이후 진전된 snapshot을 현재 grant로 필터링해 돌려준다.
	 */
	@Override
	public NamedSnapshot await(WaitRequest cursor, Duration timeout) throws InterruptedException, TimeoutException {
		WaitRequest revision = Objects.requireNonNull(cursor, "cursor");
		Duration limit = Objects.requireNonNull(timeout, "timeout");
		// A cursor for another view instance gets the previous filtered snapshot marked stale, and
		// the delegate is never touched.
		if (grant.getViewInstanceId().equals(revision.getViewInstanceId()) == false) {
			return NamedSnapshot.stale(latestSnapshot);
		}

		Dispatcher currentSnapshot = delegate.getDispatcher();
		if (isGrantedView(currentSnapshot) == false) {
			return NamedSnapshot.stale(latestSnapshot);
		}
		// If the delegate is already past the cursor, the current snapshot is returned as advanced
		// without blocking; a cursor at 4 with the delegate at 5 returns at once, while a cursor
		// at 5 falls through to delegate.await.
		if (currentSnapshot.getRevision() > revision.getRevision()) {
			Dispatcher filtered = filterSnapshot(currentSnapshot);
			return NamedSnapshot.advanced(advanceSnapshot(filtered));
		}

		// This may block up to the limit, and InterruptedException and TimeoutException from the
		// delegate propagate to the caller.
		NamedSnapshot delegateAwait = delegate.await(revision, limit);
		Dispatcher candidate = delegateAwait.getDispatcher();
		SnapshotAdvanceStatus delegateStatus = delegateAwait.getStatus();
		// The snapshot from the wait is checked again, because the view may have changed while the
		// call was blocked.
		if (isGrantedView(candidate) == false) {
			return NamedSnapshot.stale(latestSnapshot);
		}

		// Closed is checked before advanced, so a status reporting both is returned as closed. Any
		// other status returns the stored snapshot as stale, and by then the stored snapshot may
		// already be projected.
		Dispatcher projected = advanceSnapshot(filterSnapshot(candidate));
		if (delegateStatus.isClosed()) {
			return NamedSnapshot.closed(projected);
		}
		if (delegateStatus.isAdvanced()) {
			return NamedSnapshot.advanced(projected);
		}
		return NamedSnapshot.stale(latestSnapshot);
	}

	private UiFuture<Response> denyViewMismatch() {
		RequestResult denied = RequestResult.staleView(viewMismatchMessage);
		Context expectedView = grant.getViewInstanceId();
		long revision = latestSnapshot.getRevision();
		return delegate.singleValue(expectedView, revision, denied);
	}

	/**
	 * Every delegate snapshot passes this comparison before it is filtered or used for a decision.
	 */
	private boolean isGrantedView(Dispatcher snapshot) {
		return grant.getViewInstanceId().equals(snapshot.getViewInstanceId());
	}

	private boolean isCellVisible(CellTarget cell) {
		return grant.allowsCell(cell.getTableId(), cell.getRow(), cell.getColumn());
	}

	private boolean isCellActionAllowed(CellTarget cell, SemanticRole action) {
		return grant.allowsCellAction(cell.getTableId(), cell.getRow(), cell.getColumn(), action);
	}

	/**
	 * element와 표 값 권한이 허용하는 속성과 action만 남긴 node를 만든다.
	 */
	private SemanticsNode filterElement(SemanticsNode source, CellTarget cell, boolean fullCellVisible) {
		// Visible properties are the union of the element's granted keys and the cell's granted
		// keys; if the element grants one key and the cell grants another, both survive.
		SemanticId nodeId = source.getId();
		Set<SemanticKey<?>> visibleProperties = new LinkedHashSet<>(grant.propertiesOf(nodeId));
		if (cell != null) {
			visibleProperties.addAll(grant.cellPropertiesOf(cell.getTableId(), cell.getRow(), cell.getColumn()));
		}
		// A node seen through a full cell grant keeps its three cell coordinate properties, so
		// readCellRef can still find its cell in the filtered snapshot.
		if (fullCellVisible) {
			visibleProperties.add(SemanticProperties.tableCellOwnerId);
			visibleProperties.add(SemanticProperties.tableCellRowKey);
			visibleProperties.add(SemanticProperties.tableCellColumnKey);
		}

		SemanticPropertyMap sourceProperties = source.getProperties();
		// An unrestricted grant keeps every property, because its grant maps are empty and
		// restricting would remove everything.
		SemanticPropertyMap properties = grant.isUnrestricted() ? sourceProperties : sourceProperties.restrictTo(visibleProperties);
		Set<SemanticRole> visibleActions = new LinkedHashSet<>();
		// A source action stays only if the element grant or the cell grant allows it; id, role,
		// label and enabled state are copied unchanged.
		for (SemanticRole action : source.getActions()) {
			boolean elementGranted = grant.allowsAction(nodeId, action);
			boolean cellGranted = cell != null && isCellActionAllowed(cell, action);
			if (elementGranted == false && cellGranted == false) {
				continue;
			}
			visibleActions.add(action);
		}
		return new SemanticsNode(source.getId(), source.getRole(), source.getLabel(), source.isEnabled(), properties, visibleActions);
	}

	/**
	 * Looks up the node in the snapshot it is given, which in subscribe is the unfiltered delegate
	 * snapshot; a missing node, or a node without a complete cell reference, grants nothing.
	 */
	private boolean isElementActionGranted(Dispatcher snapshot, SemanticId elementId, SemanticRole action) {
		Optional<SemanticsNode> node = snapshot.findNode(elementId);
		if (node.isEmpty()) {
			return false;
		}
		CellTarget cell = readCellRef(node.get());
		if (cell == null) {
			return false;
		}
		return grant.allowsCellAction(cell.getTableId(), cell.getRow(), cell.getColumn(), action);
	}

	/**
	 * Synchronized so that the compare and the store happen together; a candidate with an equal
	 * revision replaces the stored snapshot, while an older one is ignored, so a stored revision
	 * of 6 against a candidate of 5 returns the snapshot at 6.
	 */
	private synchronized Dispatcher advanceSnapshot(Dispatcher candidate) {
		if (candidate.getRevision() >= latestSnapshot.getRevision()) {
			latestSnapshot = candidate;
		}
		return latestSnapshot;
	}

	/**
	 * 허용된 node와 허용된 node 사이의 관계만 남긴 snapshot을 만든다.
	 */
	private Dispatcher filterSnapshot(Dispatcher source) {
		// A node is kept when its element grant is full or its cell reference has a full cell
		// grant; nodes are filtered before relationships, so visibleIds is complete by the time
		// edges are checked.
		List<SemanticsNode> visibleNodes = new ArrayList<>();
		Set<SemanticId> visibleIds = new LinkedHashSet<>();
		for (SemanticsNode node : source.getNodes()) {
			SemanticId nodeId = node.getId();
			CellTarget cell = readCellRef(node);
			boolean elementGranted = grant.allowsElement(nodeId);
			boolean fullCellVisible = cell != null && isCellVisible(cell);
			if (elementGranted == false && fullCellVisible == false) {
				continue;
			}
			visibleNodes.add(filterElement(node, cell, fullCellVisible));
			visibleIds.add(nodeId);
		}

		List<SemanticRelationship> visibleRelationships = new ArrayList<>();
		// A relationship survives only if its source is visible, and it keeps only its visible
		// targets; a visible source with one hidden and one visible target becomes an edge to the
		// visible one alone, and an edge whose targets are all hidden is dropped.
		for (SemanticRelationship relationship : source.getRelationships()) {
			SemanticId sourceId = relationship.getSourceId();
			if (visibleIds.contains(sourceId) == false) {
				continue;
			}

			List<SemanticId> retainedTargets = new ArrayList<>();
			for (SemanticId targetId : relationship.getTargetIds()) {
				if (visibleIds.contains(targetId)) {
					retainedTargets.add(targetId);
				}
			}
			if (retainedTargets.isEmpty() == false) {
				SemanticRelationshipType type = relationship.getType();
				visibleRelationships.add(new SemanticRelationship(sourceId, type, retainedTargets));
			}
		}

		// The result is stamped with the grant's view instance and the source revision, which
		// advanceSnapshot later compares.
		Context viewInstanceId = grant.getViewInstanceId();
		long revision = source.getRevision();
		return new Dispatcher(viewInstanceId, revision, visibleNodes, visibleRelationships);
	}

	/**
	 * node 속성에서 표 값 좌표를 읽는다. 좌표가 없거나 잘못되었으면 null을 반환한다.
	 */
	private static CellTarget readCellRef(SemanticsNode node) {
		// All three coordinates are required; one missing property, or an IllegalArgumentException
		// from findProperty, makes the node count as having no cell.
		SemanticPropertyMap properties = node.getProperties();
		try {
			Optional<SemanticId> tableId = properties.findProperty(SemanticProperties.tableCellOwnerId);
			Optional<Long> rowId = properties.findProperty(SemanticProperties.tableCellRowKey);
			Optional<Long> columnId = properties.findProperty(SemanticProperties.tableCellColumnKey);
			if (tableId.isEmpty() || rowId.isEmpty() || columnId.isEmpty()) {
				return null;
			}
			return new CellTarget(tableId.get(), rowId.get(), columnId.get());
		} catch (IllegalArgumentException malformedAnnotation) {
			return null;
		}
	}
}
