package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Disabled outcome result status. Realizes {@link SemanticResultStatus}.
 *
 * @type DisabledStatus
 *
 * @purpose
 * Provide the DisabledStatus type used by the ApplicationFramework application framework.
 */
public class DisabledStatus extends PlainStatus
{

   /**
    * isSuccess and isDenied stay false through PlainStatus. This class changes only isDisabled,
    * which becomes true.
    */
   protected DisabledStatus(String name, int ordinal)
   {
      super(name, ordinal);
   }

   //------------------------------------------------------------------------
   // Behavior
   //------------------------------------------------------------------------

   @Override
   public boolean isDisabled()
   {
      return true;
   }
}
