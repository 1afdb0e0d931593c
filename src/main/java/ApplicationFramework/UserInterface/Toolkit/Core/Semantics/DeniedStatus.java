package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Denied status.
 *
 * @type DeniedStatus
 *
 * @purpose
 * Provide the DeniedStatus type used by the ApplicationFramework application framework.
 */
public class DeniedStatus extends SemanticResultStatus
{

   /**
    * DENIED is built from this class. It reports denied and never success, and isDisabled stays
    * false.
    */
   protected DeniedStatus(String name, int ordinal)
   {
      super(name, ordinal);
   }

   //------------------------------------------------------------------------
   // Behavior
   //------------------------------------------------------------------------

   @Override
   public boolean isSuccess()
   {
      return false;
   }


   @Override
   public boolean isDenied()
   {
      return true;
   }
}
