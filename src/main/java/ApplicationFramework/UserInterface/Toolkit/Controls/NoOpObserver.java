package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Observer that ignores both callbacks. */
final class NoOpObserver implements SectionToggleListener
{
   /**
    * Both callbacks are empty; expand and collapse have no effect.
    */
   @Override
   public void onExpand ()
   { }

   @Override
   public void onCollapse ()
   { }

}
