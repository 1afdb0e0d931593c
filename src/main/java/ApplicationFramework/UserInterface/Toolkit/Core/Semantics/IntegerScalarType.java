package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

final class IntegerScalarType extends IntegerValueType
{

   IntegerScalarType()
   {
      super("INTEGER", 1);
   }


   /**
    * No int argument is rejected or changed by this type's coerce.
    */
   @Override
   public void acceptInt(int arg)
   {
      // Nothing to do for this type.
   }
}
