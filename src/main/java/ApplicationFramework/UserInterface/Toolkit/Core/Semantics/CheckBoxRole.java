package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The check box role. Realizes {@link SemanticRole}.
 *
 * @type CheckBoxRole
 *
 * @purpose
 * Provide the CheckBoxRole type used by the ApplicationFramework application framework.
 */
public class CheckBoxRole extends SemanticRole
{

   protected CheckBoxRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends CHECK_BOX to the visitor's checkBox() method and returns whatever that method yields.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.checkBox();
   }
}
