/*
 * Badge style that creates its own instance of each of three strategies and hands them out by
 * role: border gives the outline strategy, background the filled one and foreground the
 * BackgroundSkin instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeStyle;

final class StrategyRegistry implements BadgeStyle {
   /**
    * The fields are built with the registry, so repeated lookups on one registry return the same
    * three objects.
    */
   private final BadgeStrategy primaryStrategy = new BackgroundSkin();
   private final BadgeStrategy filledStrategy = new FilledStrategy();
   private final BadgeStrategy outlineStrategy = new OutlineStrategy();

   public BadgeStrategy getPrimaryStrategy() {
      return this.primaryStrategy;
   }

   public BadgeStrategy getFilledStrategy() {
      return this.filledStrategy;
   }

   public BadgeStrategy getOutlineStrategy() {
      return this.outlineStrategy;
   }

   @Override
   public Object border() {
      return this.getOutlineStrategy();
   }

   @Override
   public Object background() {
      return this.getFilledStrategy();
   }

   @Override
   public Object foreground() {
      return this.getPrimaryStrategy();
   }
}
