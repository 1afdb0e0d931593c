package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * The hyperlink role. Realizes {@link SemanticRole}.
 *
 * @type HyperlinkRole
 *
 * @purpose
 * Provide the HyperlinkRole type used by the ApplicationFramework application framework.
 */
public class HyperlinkRole extends SemanticRole
{

   protected HyperlinkRole(String name, int ordinal)
   {
      super(name, ordinal);
   }


   /**
    * Sends HYPERLINK to the visitor's hyperlink() method and returns whatever that method yields.
    */
   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.hyperlink();
   }

}
