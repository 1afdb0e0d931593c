/*
 * Guards table content requests with an AutomationGrant and the semantic engine's current cursor
 * before handing them to a delegate handler. handle checks, in order, the request's view instance,
 * that every requested row and column pair is granted, the engine's current view, and that the
 * request's cursor revision equals the current one. Refusals are built here and passed through the
 * delegate's wrap. Accepted requests go to delegate.handle, and a GrantedCompletionValidator
 * re-checks the completion using the view and cursor captured here. latestRevision holds the
 * newest cursor seen and is reported on view mismatches.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Engine;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FailureDetail;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRequestHandler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableContentStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest;

import java.util.Objects;

/**
 * table content 요청을 grant와 현재 semantic view로 검증한 뒤 위임하고, 완료를 수락 시점의 view instance와
 * {@link WaitRequest}로 재검증합니다.
 * <p>
 * 요청 view instance가 grant와 다르면 stale_view로, grant 밖의 값을 요청하면 denied로, 요청 cursor revision이
 * 현재 snapshot과 다르면 stale_revision으로 거절합니다.
 * </p>
 */
public final class GrantedTableContentEndpoint implements SemanticRequestHandler {

	private static final String tableDeniedMessage = "automation grant does not permit the requested table content";
	private static final String viewMismatchMessage = "automation grant is bound to another view instance";
	private static final String revisionMismatchMessage = "semantic revision no longer matches the table content request";

	/** table cursor와 target의 현재 view·revision 결속을 확인한다. */
	private final Engine snapshots;

	/** table content 조회를 위임한다. */
	private final SemanticRequestHandler delegate;

	/** table content 권한 계약이다. */
	private final AutomationGrant grant;

	/** 가장 최근에 확인한 snapshot cursor입니다. */
	private volatile WaitRequest latestRevision;

	/**
	 * table content 경계를 연결한다.
	 * <p>
	 * 생성 시점의 grant view instance와 semantic endpoint의 view instance가 일치해야 합니다.
	 * </p>
	 *
	 * @param snapshots table cursor revision을 확인할 semantic endpoint
	 * @param delegate table content 조회 endpoint
	 * @param grant table content 권한 계약
	 */
	public GrantedTableContentEndpoint(Engine snapshots, SemanticRequestHandler delegate, AutomationGrant grant) {
		this.snapshots = Objects.requireNonNull(snapshots, "snapshots");
		this.delegate = Objects.requireNonNull(delegate, "delegate");
		this.grant = Objects.requireNonNull(grant, "grant");
		// A mismatched engine fails construction, so latestRevision starts as a cursor of the
		// granted view and is never null.
		Dispatcher snapshot = snapshots.getDispatcher();
		if (isGrantedView(snapshot) == false) {
			throw new IllegalArgumentException("semantic endpoint does not expose the granted view instance");
		}
		latestRevision = snapshot.getCursor();
	}

	@Override
	public UiFuture<QueryResult> wrap(QueryResult queryResult) {
		// Wraps an already built result unchanged; every refusal in this class goes through this
		// method.
		return delegate.wrap(queryResult);
	}

	public UiFuture<QueryResult> submit(TableSelectionRequest request) {
		return handle(request);
	}

	@Override
	public UiFuture<QueryResult> handle(TableSelectionRequest request) {
		TableSelectionRequest requestedOperation = Objects.requireNonNull(request, "request");
		WaitRequest requestedRevision = requestedOperation.getCursor();
		Context requestedView = requestedRevision.getViewInstanceId();
		Context expectedView = grant.getViewInstanceId();
		// This is checked before the grant, so a request for another view gets stale_view even if
		// its cells would be denied; the reported cursor is latestRevision, not the request's
		// cursor.
		if (expectedView.equals(requestedView) == false) {
			return denyView(requestedOperation, latestRevision);
		}

		// Permission is checked before the engine is read, so a denied request never reads the
		// current snapshot.
		if (isWithinGrant(requestedOperation) == false) {
			return denyTable(requestedOperation);
		}

		Dispatcher currentSnapshot = snapshots.getDispatcher();
		if (isGrantedView(currentSnapshot) == false) {
			return denyView(requestedOperation, latestRevision);
		}

		WaitRequest currentRevision = currentSnapshot.getCursor();
		// The cursor is recorded before the revision comparison, so even a stale request moves
		// latestRevision forward.
		advanceRevision(currentRevision);
		// The revisions must be equal, not merely ordered; a request made at 3 while the engine is
		// at 4 is refused with the current cursor, and a request claiming a newer revision is
		// refused too.
		if (currentRevision.getRevision() != requestedRevision.getRevision()) {
			return staleRevision(requestedOperation, currentRevision);
		}

		UiFuture<QueryResult> completion = delegate.handle(requestedOperation);
		// The validator holds the cursor read just above, so a completion produced after the
		// engine moves on fails its revision check.
		return completion.thenMap(new GrantedCompletionValidator(expectedView, currentRevision, requestedOperation)::transform);
	}

	/**
	 * Every row key is paired with every column key, so 2 rows and 3 columns make 6 checks and the
	 * first refused pair stops the loop; with zero rows or columns nothing is checked and the
	 * request passes.
	 */
	private boolean isWithinGrant(TableSelectionRequest operation) {
		SemanticId tableId = operation.getTarget();
		int rowCount = operation.getRowCount();
		int columnCount = operation.getColumnCount();
		for (int row = 0; row < rowCount; row++) {
			long rowId = operation.getRowKey(row);
			for (int column = 0; column < columnCount; column++) {
				long columnId = operation.getColumnKey(column);
				if (allowsCell(tableId, rowId, columnId) == false) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean allowsCell(SemanticId tableId, long rowId, long columnId) {
		// A row grant on the table admits the pair whatever the column is; otherwise the decision
		// falls to allowsSpan with the same three values.
		if (grant.allowsRow(tableId, rowId)) {
			return true;
		}

		return grant.allowsSpan(tableId, rowId, columnId);
	}

	private UiFuture<QueryResult> denyTable(TableSelectionRequest operation) {
		FailureDetail failure = FailureDetail.of(TableContentStatus.DENIED, tableDeniedMessage);
		// A denied result echoes the request's own cursor, while stale_view and stale_revision
		// report a cursor taken by this endpoint.
		QueryResult denied = QueryResult.of(operation.getCursor(), operation.getTarget(), failure);
		return delegate.wrap(denied);
	}

	private UiFuture<QueryResult> denyView(TableSelectionRequest operation, WaitRequest currentCursor) {
		FailureDetail failure = FailureDetail.of(TableContentStatus.STALE_VIEW, viewMismatchMessage);
		QueryResult denied = QueryResult.of(currentCursor, operation.getTarget(), failure);
		return delegate.wrap(denied);
	}

	private UiFuture<QueryResult> staleRevision(TableSelectionRequest operation, WaitRequest currentCursor) {
		FailureDetail failure = revisionMismatch();
		QueryResult denied = QueryResult.of(currentCursor, operation.getTarget(), failure);
		return delegate.wrap(denied);
	}

	/**
	 * semantic revision 불일치를 나타내는 stale_revision 실패를 만든다.
	 */
	static FailureDetail revisionMismatch() {
		// GrantedCompletionValidator shares this, so both classes report a revision mismatch with
		// the same status and message.
		return FailureDetail.of(TableContentStatus.STALE_REVISION, revisionMismatchMessage);
	}

	private boolean isGrantedView(Dispatcher snapshot) {
		return grant.getViewInstanceId().equals(snapshot.getViewInstanceId());
	}

	/**
	 * Synchronized so that the compare and the store are atomic; an equal revision replaces the
	 * stored cursor and an older one is ignored.
	 */
	private synchronized void advanceRevision(WaitRequest candidate) {
		if (candidate.getRevision() >= latestRevision.getRevision()) {
			latestRevision = candidate;
		}
	}

}
