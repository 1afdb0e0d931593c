package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The image role. Realizes {@link SemanticRole}.
 *
 * @type ImageRole
 *
 * @purpose
 * Provide the ImageRole type used by the ApplicationFramework application framework.
 */
public class ImageRole extends SemanticRole
{

   protected ImageRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends IMAGE to the visitor's image() method and returns whatever that method yields.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.image();
   }

}
