package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Menu separator. Realizes {@link SemanticRole}.
 *
 * @type MenuSeparatorRole
 *
 * @purpose
 * Provide the MenuSeparatorRole type used by the ApplicationFramework application framework.
 */
public class MenuSeparatorRole extends SemanticRole
{

   protected MenuSeparatorRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends MENU_SEPARATOR to menuSeparator(), which is a different visitor method from the one
    * SEPARATOR uses.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.menuSeparator();
   }

}
