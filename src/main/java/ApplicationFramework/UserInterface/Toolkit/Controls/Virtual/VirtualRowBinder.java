/*
 * Tree source that can also write the row for a key into a text sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

public interface VirtualRowBinder extends TreeSource {
  void bindRow(long key, TextSink target);
}
