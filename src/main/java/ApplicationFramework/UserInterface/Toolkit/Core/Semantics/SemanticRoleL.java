package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Extends SemanticRoleBase; visit routes every visitor to visitRoleL.
 */
public class SemanticRoleL extends SemanticRoleBase {
    protected SemanticRoleL(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T visit(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleL();
    }
}
