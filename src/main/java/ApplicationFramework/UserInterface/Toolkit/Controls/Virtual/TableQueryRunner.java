package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FailureDetail;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticTableContentLimitException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticTableContentMalformedException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableContentAssembler;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableContentStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TablePackedContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/// Executes one table selection query and streams cells into a content
/// builder.
final class TableQueryRunner {
    private TableQueryRunner() {
    }

    /// Resolves keys, streams every requested cell, and rejects source movement
    /// during materialization.
    ///
    /// @param source table source; must not be null
    /// @param request selection request; must not be null
    /// @param wait wait identity; must not be null
    /// @return a typed semantic query result
    /// @throws IllegalStateException when source declarations are invalid
    static QueryResult runQuery(OffsetMapper source,
                                TableSelectionRequest request, WaitRequest wait) {
        // The revision is read before and after streaming. A change at either point yields
        // STALE_REVISION, so no result mixes cells from two revisions.
        long expectedRevision = request.getExpectedSourceRevision();
        if (revision(source) != expectedRevision) {
            return failure(request, wait, TableContentStatus.STALE_REVISION,
                    "table source revision changed before the query");
        }
        // The counts are read once here, and every resolved index is checked against them.
        long rowCount = requireNonNegative(source.getMaxOffset(), "row count");
        long columnCount = requireNonNegative(source.size(), "column count");
        // Rows resolve before columns, so a gone row is reported even when a column is also gone.
        long[] rows = resolveRowIndices(source, request, rowCount);
        if (rows == null) {
            return failure(request, wait, TableContentStatus.GONE,
                    "a requested table row is gone");
        }
        long[] columns = resolveColumnIndices(source, request, columnCount);
        if (columns == null) {
            return failure(request, wait, TableContentStatus.GONE,
                    "a requested table column is gone");
        }
        TableContentAssembler assembler =
                new TableContentAssembler(request);
        // A content failure returns before the second revision check, so LIMIT_EXCEEDED or
        // MALFORMED_CONTENT takes precedence over a revision change.
        QueryResult failure = fillContent(source, rows, columns, assembler, request, wait);
        if (failure != null) {
            return failure;
        }
        if (revision(source) != expectedRevision) {
            return failure(request, wait, TableContentStatus.STALE_REVISION,
                    "table source revision changed during the query");
        }
        TablePackedContent content = assembler.build(expectedRevision);
        return QueryResult.completed(wait, request.getTarget(), content);
    }

    /// Resolves and bidirectionally verifies all requested row keys.
    ///
    /// @param source table source; must not be null
    /// @param request selection request; must not be null
    /// @param rowCount current row count
    /// @return source row indices in request order, or null when any row is gone
    /// @throws IllegalStateException when the source's key inverse is invalid
    private static long[] resolveRowIndices(OffsetMapper source,
                                            TableSelectionRequest request, long rowCount) {
        int rowRequestedCount = request.getRowCount();
        // A request with zero rows yields an empty array rather than null, which counts as
        // success.
        long[] rows = new long[rowRequestedCount];
        for (int row = 0; row < rowRequestedCount; row++) {
            long rowKey = request.getRowKey(row);
            // toGlobalOffset maps a key to an index, and -1 means the row is gone. toLocalOffset
            // must map the index back to the same key.
            long convertedSourceRow = source.toGlobalOffset(rowKey);
            if (convertedSourceRow == -1L) {
                return null;
            }
            // An out-of-range index or a broken round trip breaks the source contract, so it
            // throws rather than reporting GONE.
            requireWithinCount(convertedSourceRow, rowCount, "row index");
            if (source.toLocalOffset(convertedSourceRow) != rowKey) {
                throw new IllegalStateException("row-key lookup is not its declared inverse");
            }
            rows[row] = convertedSourceRow;
        }
        return rows;
    }

    /// Resolves and bidirectionally verifies all requested column keys.
    ///
    /// @param source table source; must not be null
    /// @param request selection request; must not be null
    /// @param columnCount current column count
    /// @return source column indices in request order, or null when any column is gone
    /// @throws IllegalStateException when the source's key inverse is invalid
    private static long[] resolveColumnIndices(OffsetMapper source,
                                               TableSelectionRequest request, long columnCount) {
        int columnRequestedCount = request.getColumnCount();
        long[] columns = new long[columnRequestedCount];
        for (int column = 0; column < columnRequestedCount; column++) {
            long columnKey = request.getColumnKey(column);
            // getLineEnd maps a key to a column index (-1 when gone), and getLineStart must map
            // that index back to the same key.
            long convertedSourceColumn = source.getLineEnd(columnKey);
            if (convertedSourceColumn == -1L) {
                return null;
            }
            requireWithinCount(convertedSourceColumn, columnCount, "column index");
            if (source.getLineStart(convertedSourceColumn) != columnKey) {
                throw new IllegalStateException("column-key lookup is not its declared inverse");
            }
            columns[column] = convertedSourceColumn;
        }
        return columns;
    }

    /// Streams selected cells in row-major order.
    ///
    /// @param source table source; must not be null
    /// @param rows source row indices; must not be null
    /// @param columns source column indices; must not be null
    /// @param assembler active cell builder; must not be null
    /// @param request original selection request; must not be null
    /// @param wait original wait request; must not be null
    /// @return null after all cells are streamed, or a typed content failure
    private static QueryResult fillContent(OffsetMapper source, long[] rows,
                                           long[] columns, TableContentAssembler assembler,
                                           TableSelectionRequest request, WaitRequest wait) {
        // Cells are written row-major in request order. A key repeated in the request is streamed
        // again.
        for (long row : rows) {
            for (long column : columns) {
                TextSink sink = assembler.beginCell();
                try {
                    source.writeRange(row, column, sink);
                    assembler.endCell();
                } catch (SemanticTableContentLimitException exception) {
                    assembler.cancelCell();
                    return failure(request, wait, TableContentStatus.LIMIT_EXCEEDED,
                            exception.getMessage());
                } catch (SemanticTableContentMalformedException exception) {
                    assembler.cancelCell();
                    return failure(request, wait, TableContentStatus.MALFORMED_CONTENT,
                            exception.getMessage());
                } catch (RuntimeException | Error error) {
                    assembler.cancelCell();
                    throw error;
                }
            }
        }
        return null;
    }

    /// Creates a typed query failure.
    ///
    /// @param request selection request; must not be null
    /// @param wait wait request; must not be null
    /// @param status table-specific failure status; must not be null
    /// @param message human diagnostic text
    /// @return a failed query result
    private static QueryResult failure(TableSelectionRequest request,
                                       WaitRequest wait, TableContentStatus status, String message) {
        FailureDetail detail =
                FailureDetail.of(status, message);
        return QueryResult.failed(wait, request.getTarget(), detail);
    }

    /// Reads a non-negative source revision.
    ///
    /// @param source table source; must not be null
    /// @return source revision
    /// @throws IllegalStateException when the revision is negative
    private static long revision(OffsetMapper source) {
        // The revision is read from getMinOffset; a negative value breaks the source contract.
        long revision = source.getMinOffset();
        if (revision < 0L) {
            throw new IllegalStateException("table source revision must not be negative");
        }
        return revision;
    }

    /// Requires a non-negative source count.
    ///
    /// @param value count value
    /// @param label diagnostic label
    /// @return the validated count
    /// @throws IllegalStateException when the count is negative
    private static long requireNonNegative(long value, String label) {
        if (value < 0L) {
            throw new IllegalStateException(label + " must not be negative");
        }
        return value;
    }

    /// Verifies a resolved source index against a fresh count.
    ///
    /// @param index source index
    /// @param count current count
    /// @param label diagnostic label
    /// @throws IllegalStateException when the index is outside the count
    private static void requireWithinCount(long index, long count, String label) {
        // A count of 0 rejects every index.
        if (index < 0L || index >= count) {
            throw new IllegalStateException(label + " lies outside its declared count");
        }
    }
}
