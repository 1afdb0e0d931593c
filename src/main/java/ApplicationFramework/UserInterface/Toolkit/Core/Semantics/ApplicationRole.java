package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The application role. Realizes {@link SemanticRole}.
 *
 * @type ApplicationRole
 *
 * @purpose
 * Provide the ApplicationRole type used by the ApplicationFramework application framework.
 */
public class ApplicationRole extends SemanticRole
{

   protected ApplicationRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends APPLICATION to the visitor's application() method and returns that method's result
    * unchanged.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.application();
   }
}
