/*
 * Visitor case for the LIST constant, ordinal 4: SemanticRole.accept rejects a null visitor, then
 * calls visit, which answers list().
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

// The list role.
public class ListRole extends SemanticRole
{

   // ThreadSafe: Immutable after construction.

   protected ListRole(
      String name,
      int ordinal)
   {
      super(name, ordinal);
   }


   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.list();
   }


}
