package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Done outcome result status. Realizes {@link SemanticResultStatus}.
 *
 * @type DoneStatus
 *
 * @purpose
 * Provide the DoneStatus type used by the ApplicationFramework application framework.
 */
public class DoneStatus extends SemanticResultStatus
{

   /**
    * DONE is built from this class. It is the only shown status whose isSuccess is true, and
    * isDenied is false.
    */
   protected DoneStatus(String name, int ordinal)
   {
      super(name, ordinal);
   }

   //------------------------------------------------------------------------
   // Behavior
   //------------------------------------------------------------------------

   @Override
   public boolean isSuccess()
   {
      return true;
   }


   @Override
   public boolean isDenied()
   {
      return false;
   }
}
