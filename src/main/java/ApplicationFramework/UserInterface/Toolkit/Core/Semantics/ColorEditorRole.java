/*
 * Visitor case for the COLOR_EDITOR constant, ordinal 37; visit answers with colorEditor().
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

public class ColorEditorRole extends SemanticRoleBase
{

   // ThreadSafe: Immutable after construction.

   protected ColorEditorRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Overriding is required: SemanticRoleBase's visit would route this role to custom().
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.colorEditor();
   }

}
