package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The group role. Realizes {@link SemanticRole}.
 *
 * @type GroupRole
 *
 * @purpose
 * Provide the GroupRole type used by the ApplicationFramework application framework.
 */
public class GroupRole extends SemanticRole
{

   protected GroupRole(String name, int ordinal) 
   {
      super(name, ordinal);
   }


   /**
    * Sends GROUP to the visitor's group() method and returns whatever that method yields
    * unchanged.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.group();
   }


}
