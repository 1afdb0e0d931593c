package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The button role. Realizes {@link SemanticRole}.
 *
 * @type ButtonRole
 *
 * @purpose
 * Provide the ButtonRole type used by the ApplicationFramework application framework.
 */
public class ButtonRole extends SemanticRole
{

   protected ButtonRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends BUTTON to the visitor's button() method and returns whatever that method yields.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.button();
   }
}
