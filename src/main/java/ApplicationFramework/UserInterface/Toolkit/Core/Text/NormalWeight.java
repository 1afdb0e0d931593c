package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/** Implements {@link HighlightStyle} with every flag set to {@code false}. */
public class NormalWeight extends HighlightStyle {

  protected NormalWeight(String name, int ordinal) {
    super(name, ordinal, false, false, false);
  }

  /**
   * Every highlight flag is false, so this dispatches to the visitor's none case.
   */
  @Override
  protected <T> T pick(TextHighlightVisitor<T> visitor) {

    return visitor.visitNone();
  }
}
