package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The masked text field role. Realizes {@link SemanticRole}.
 *
 * @type MaskedTextFieldRole
 *
 * @purpose
 * Provide the MaskedTextFieldRole type used by the ApplicationFramework application framework.
 */
public class MaskedTextFieldRole extends SemanticRoleS
{

   protected MaskedTextFieldRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * This class extends SemanticRoleS, the text field role. Without this override, the inherited visit would hide the
    * masked case from visitors.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.maskedTextField();
   }
}
