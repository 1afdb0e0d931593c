package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Public and non-final; visit routes every visitor to visitRoleF.
 */
public class SemanticRoleF extends SemanticRole {
    protected SemanticRoleF(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T visit(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleF();
    }
}
