package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Public and non-final; visit routes every visitor to visitRoleC.
 */
public class SemanticRoleC extends SemanticRole {
    protected SemanticRoleC(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T visit(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleC();
    }
}
