package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The menu role. Realizes {@link SemanticRole}.
 *
 * @type MenuRole
 *
 * @purpose
 * Provide the MenuRole type used by the ApplicationFramework application framework.
 */
public class MenuRole extends SemanticRole
{

   protected MenuRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends MENU to the visitor's menu() method and returns whatever that method yields.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.menu();
   }

}
