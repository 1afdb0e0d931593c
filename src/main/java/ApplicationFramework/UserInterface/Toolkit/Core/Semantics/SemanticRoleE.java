package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Public and non-final; visit routes every visitor to visitRoleE.
 */
public class SemanticRoleE extends SemanticRole {
    protected SemanticRoleE(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T visit(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleE();
    }
}
