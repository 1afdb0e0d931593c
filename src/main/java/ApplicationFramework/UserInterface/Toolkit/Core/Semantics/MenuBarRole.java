package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Menu bar element. Realizes {@link SemanticRole}.
 *
 * @type MenuBarRole
 *
 * @purpose
 * Provide the MenuBarRole type used by the ApplicationFramework application framework.
 */
public class MenuBarRole extends SemanticRole
{

   protected MenuBarRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends MENU_BAR to the visitor's menuBar() method and returns whatever that method yields.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.menuBar();
   }
}
