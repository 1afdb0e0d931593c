package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Runs are addressed by long index, unlike the int run indexes of StyledText.
 */
public interface RunWriter {

  long size();

  boolean contains(long runIndex);

  void write(long runIndex, int offset, TextSink target);
}
