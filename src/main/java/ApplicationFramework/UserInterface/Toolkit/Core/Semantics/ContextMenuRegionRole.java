/*
 * Visitor case for the CONTEXT_MENU_REGION constant, ordinal 24; accept reaches
 * contextMenuRegion() through this visit.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

public class ContextMenuRegionRole extends SemanticRole
{

   protected ContextMenuRegionRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.contextMenuRegion();
   }

}
