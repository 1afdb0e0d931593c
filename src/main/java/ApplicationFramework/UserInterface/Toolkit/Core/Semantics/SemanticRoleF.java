package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Public and non-final; accept routes every visitor to visitRoleF.
 */
public class SemanticRoleF extends Role {
    protected SemanticRoleF(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T accept(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleF();
    }
}
