/*
 * Checks a table content completion once the delegate finishes, against the view instance, cursor
 * revision and request captured when the request was accepted. transform runs its checks in a
 * fixed order: view instance, then target, then, for ready completions only, revision, packed
 * content shape and row and column keys. The first mismatch replaces the completion with a failure
 * result. A completion that passes every check is returned unchanged, and so is any completion
 * whose status is not ready.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Automation;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FailureDetail;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticResultTransform;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TablePackedContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableContentStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest;

import java.util.Objects;
import java.util.Optional;

/**
 * table content 요청 완료를 수락 시점의 view instance, cursor revision과 요청 대조로 검증하는 변환자입니다.
 * <p>
 * 완료의 view instance가 다르면 stale_view를, 대상이 다르거나 ready content가 요청과 맞지 않으면
 * stale_revision을 돌려줍니다. 그 밖의 완료는 그대로 통과시킵니다.
 * </p>
 */
final class GrantedCompletionValidator implements SemanticResultTransform {

	/** 요청이 수락될 때 고정된 권한 대상 view instance. */
	private final Context viewInstanceId;

	/** 요청이 수락될 때 고정된 대상의 관찰 revision. */
	private final WaitRequest revision;

	/** 완료를 대조할 요청. */
	private final TableSelectionRequest request;

	/**
	 * No null checks are made here, but transform dereferences all three values, so the caller
	 * must pass non-null ones.
	 */
	GrantedCompletionValidator(Context viewInstanceId, WaitRequest revision, TableSelectionRequest request) {
		this.viewInstanceId = viewInstanceId;
		this.revision = revision;
		this.request = request;
	}

	@Override
	public QueryResult transform(QueryResult completion) {
		QueryResult queryResult = Objects.requireNonNull(completion, "completion");
		WaitRequest quaranteedCursor = queryResult.getCursor();
		Context completionView = quaranteedCursor.getViewInstanceId();
		if (viewInstanceId.equals(completionView) == false) {
			return denyView();
		}

		// A completion for a different table is reported as stale_revision with the completion's
		// own cursor.
		if (request.getTarget().equals(queryResult.getTarget()) == false) {
			return staleRevision(quaranteedCursor);
		}

		// Only ready completions are compared in detail; a completion whose status is not ready
		// passes through unchanged, whatever its content.
		if (queryResult.getFailure().getStatus().isReady() && isMatchingCompletion(queryResult) == false) {
			return staleRevision(quaranteedCursor);
		}

		return queryResult;
	}

	private boolean isMatchingCompletion(QueryResult queryResult) {
		// The completion cursor must carry exactly the revision captured at acceptance; for
		// example, a request accepted at 7 and completed at 8 yields false, and so stale_revision.
		if (queryResult.getCursor().getRevision() != revision.getRevision()) {
			return false;
		}

		Optional<TablePackedContent> packedContent = queryResult.getPackedContent();
		if (packedContent.isEmpty()) {
			return false;
		}

		TablePackedContent content = packedContent.get();
		// Source revision, text length and both dimensions must agree with the request; the text
		// may be shorter than the maximum but not longer, so 120 UTF-16 units against a maximum of
		// 100 fails.
		if (content.getSourceRevision() != request.getExpectedSourceRevision()) {
			return false;
		}

		if (content.getTextLength() > request.getMaximumUtf16()) {
			return false;
		}

		if (content.getRowCount() != request.getRowCount()) {
			return false;
		}

		if (content.getColumnCount() != request.getColumnCount()) {
			return false;
		}

		return matchesCells(content);
	}

	/**
	 * Keys are compared position by position, so the same keys in another order count as a
	 * mismatch; both counts were already found equal, so the loops index both sides over the
	 * request's ranges.
	 */
	private boolean matchesCells(TablePackedContent content) {
		int rowCount = request.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			if (content.getRowKey(row) != request.getRowKey(row)) {
				return false;
			}
		}

		int columnCount = request.getColumnCount();
		for (int column = 0; column < columnCount; column++) {
			if (content.getColumnKey(column) != request.getColumnKey(column)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A view mismatch reports the cursor captured at acceptance rather than the completion's
	 * cursor.
	 */
	private QueryResult denyView() {
		FailureDetail failure = FailureDetail.of(TableContentStatus.STALE_VIEW, "automation grant is bound to another view instance");
		SemanticId tableId = request.getTarget();
		return QueryResult.of(revision, tableId, failure);
	}

	/**
	 * Uses the completion's cursor, so the caller sees the revision that actually produced the
	 * result.
	 */
	private QueryResult staleRevision(WaitRequest currentRevision) {
		FailureDetail failure = GrantedTableContentEndpoint.revisionMismatch();
		return QueryResult.of(currentRevision, request.getTarget(), failure);
	}
}
