package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TonePalette;

// Palette that answers every tone with the same color.
final class SingleRenderProvider implements TonePalette {
   private final ArgbColor render;

   SingleRenderProvider(ArgbColor render) {
      this.render = render;
   }

   public ArgbColor darkestColor() {
      return this.render;
   }

   public ArgbColor darkerColor() {
      return this.render;
   }

   public ArgbColor darkColor() {
      return this.render;
   }

   public ArgbColor baseColor() {
      return this.render;
   }

   public ArgbColor lightestColor() {
      return this.render;
   }

   public ArgbColor lightColor() {
      return this.render;
   }

   public ArgbColor lighterColor() {
      return this.render;
   }

   /**
    * The untyped interface accessors forward to the typed ones, so both views of a tone always
    * agree.
    */
   @Override
   public Object lightest() {
      return this.lightestColor();
   }

   @Override
   public Object lighter() {
      return this.lighterColor();
   }

   @Override
   public Object light() {
      return this.lightColor();
   }

   @Override
   public Object base() {
      return this.baseColor();
   }

   @Override
   public Object dark() {
      return this.darkColor();
   }

   @Override
   public Object darker() {
      return this.darkerColor();
   }

   @Override
   public Object darkest() {
      return this.darkestColor();
   }
}
