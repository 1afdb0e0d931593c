package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

public class SemanticRoleBase extends SemanticRole
{

   /**
    * CUSTOM and the constants after TREE_TABLE use this class. Subclasses that don't override
    * visit also reach custom().
    */
   protected SemanticRoleBase(String name, int ordinal)
   {
      super(name, ordinal);
   }


   @Override
   protected <T> T visit(SemanticRoleVisitor<T> visitor)
   {
      return visitor.custom();
   }

}
