package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Group box element. Realizes {@link SemanticRole}.
 *
 * @type GroupBoxRole
 *
 * @purpose
 * Provide the GroupBoxRole type used by the ApplicationFramework application framework.
 */
public class GroupBoxRole extends SemanticRole
{

   protected GroupBoxRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends GROUP_BOX to the visitor's groupBox() method and returns whatever that method yields.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.groupBox();
   }

}
