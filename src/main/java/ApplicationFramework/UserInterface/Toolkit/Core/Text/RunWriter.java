package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Runs are addressed by long index, unlike the int run indexes of StyledText.
 */
public interface RunWriter {

  long size();

  boolean contains(long runIndex);

  void write(long runIndex, int offset, TextSink target);

  /** {@link #size()} under the names the text controls use. */
  default long length() {
    return size();
  }

  default long getLength() {
    return size();
  }

  /** {@link #contains(long)} under another name. */
  default boolean isBoundary(long runIndex) {
    return contains(runIndex);
  }

  /** {@link #write(long, int, TextSink)} into a builder. */
  default void copyTo(long runIndex, int offset, TextBuilder target) {
    write(runIndex, offset, target);
  }
}
