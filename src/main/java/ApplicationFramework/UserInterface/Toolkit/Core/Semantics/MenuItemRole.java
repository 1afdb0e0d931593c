package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Menu item. Realizes {@link SemanticRole}.
 *
 * @type MenuItemRole
 *
 * @purpose
 * Provide the MenuItemRole type used by the ApplicationFramework application framework.
 */
public class MenuItemRole extends SemanticRole
{

   protected MenuItemRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends MENU_ITEM to the visitor's menuItem() method and returns whatever that method yields.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.menuItem();
   }

}
