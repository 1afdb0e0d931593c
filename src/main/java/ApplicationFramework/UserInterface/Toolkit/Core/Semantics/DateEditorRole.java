package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The date editor role. Realizes {@link SemanticRole}.
 *
 * @type DateEditorRole
 *
 * @purpose
 * Provide the DateEditorRole type used by the ApplicationFramework application framework.
 */
public class DateEditorRole extends SemanticRole
{

   protected DateEditorRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends DATE_EDITOR to the visitor's dateEditor() method and returns whatever that method
    * yields.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.dateEditor();
   }
}
