/*
 * Presents a CheckBox to its skin as read-only state: the animation progress as opacity, the
 * checked and pressed flags, the optional label and the text. Each method forwards one model query
 * unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.Optional;

public final class CheckBoxView extends ControlSkinView {
   private final CheckBox model;

   CheckBoxView(final CheckBox v) {
      super(v);
      this.model = v;
   }

   /**
    * Opacity is the model's animation progress, passed through without scaling or clamping.
    */
   public float getOpacity() {
      return model.getAnimationProgress();
   }

   public boolean isChecked() {
      return model.isChecked();
   }

   public boolean isPressed() {
      return model.isPressedState(); // pressed: the skins add PRESSED for it
   }

   public Optional<AccessKey> getLabel() {
      return model.getLabelReference();
   }

   public TextSource getText() {
      return model.getText();
   }
}
