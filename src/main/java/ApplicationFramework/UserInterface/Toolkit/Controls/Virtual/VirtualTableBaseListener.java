/*
 * Row callbacks for a virtual table: checking visibility by row key and writing row text into a
 * sink, on top of offset mapping.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

public interface VirtualTableBaseListener
extends OffsetMapper {
    public boolean isRowVisible(long rowKey);

    public void setRowText(long rowKey, TextSink sink);
}
