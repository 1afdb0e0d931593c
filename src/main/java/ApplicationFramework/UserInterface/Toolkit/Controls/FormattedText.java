/*
 * Immutable text paired with a right-to-left flag; of passes the text through
 * BaseControl.requireSemanticName and builds a left-to-right instance, while the two shared
 * constants hold empty text in each direction.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class FormattedText {
    static final FormattedText EMPTY = new FormattedText("", false);
   static final FormattedText EMPTY_RTL = new FormattedText("", true);
   private final String text;
   private final boolean rightToLeft;

   private FormattedText(String text, boolean rightToLeft) {
      this.text = text;
      this.rightToLeft = rightToLeft;
   }

   static FormattedText of(String text) {
      String requiredText = BaseControl.requireSemanticName(text);
      return new FormattedText(requiredText, false);
   }

   String getText() {
      return this.text;
   }

   boolean isRightToLeft() {
      return this.rightToLeft;
   }
}
