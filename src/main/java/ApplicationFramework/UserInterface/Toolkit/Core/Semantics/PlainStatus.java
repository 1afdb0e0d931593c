/*
 * Shared by NOT_SUPPORTED, GONE, STALE, INVALID_ARGUMENT and NOT_VISIBLE, none a success or
 * denial; DisabledStatus extends it, adding only isDisabled.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

public class PlainStatus extends SemanticResultStatus
{

   // ThreadSafe: Immutable after construction.

   protected PlainStatus(String name, int ordinal)
   {
      super(name, ordinal);
   }


   @Override
   public boolean isSuccess()
   {
      return false;
   }


   @Override
   public boolean isDenied()
   {
      return false;
   }

}
