package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Public and non-final; accept routes every visitor to visitRoleE.
 */
public class SemanticRoleE extends Role {
    protected SemanticRoleE(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T accept(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleE();
    }
}
