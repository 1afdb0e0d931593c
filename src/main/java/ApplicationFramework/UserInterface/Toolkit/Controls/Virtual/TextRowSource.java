/*
 * Row binder that also exposes the lines of each key's row: their count, an index per line, and a
 * text tone per line.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;

public interface TextRowSource extends VirtualRowBinder {
  int lineCount(long key);
  int lineIndex(long key, int line);
  TextTone layoutAt(long key, int line);
}
