/*
 * Constant TonePalette: seven typed shade accessors all return the color given at construction.
 * Each of the seven interface tones forwards to one accessor, running from lightest for the
 * default tone down to darkest for the brand tone.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TonePalette;

// Palette that answers every tone with the same color.
final class SingleRenderProvider implements TonePalette<ArgbColor> {
   /**
    * Set once by the constructor and never replaced. A null passed in comes back from every
    * accessor and every tone.
    */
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
    * The interface's tones forward to the typed accessors, so both views of a tone always agree.
    */
   @Override
   public ArgbColor forDefault() {
      return this.lightestColor();
   }

   /**
    * The mapping runs default lightest, muted lighter, accent light, success base, warning dark,
    * error darker and brand darkest. It has no visible effect while all accessors share one field.
    */
   @Override
   public ArgbColor forMuted() {
      return this.lighterColor();
   }

   @Override
   public ArgbColor forAccent() {
      return this.lightColor();
   }

   @Override
   public ArgbColor forSuccess() {
      return this.baseColor();
   }

   @Override
   public ArgbColor forWarning() {
      return this.darkColor();
   }

   @Override
   public ArgbColor forError() {
      return this.darkerColor();
   }

   @Override
   public ArgbColor forBrand() {
      return this.darkestColor();
   }
}
