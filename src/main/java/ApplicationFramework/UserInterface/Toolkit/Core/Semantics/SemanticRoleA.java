package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Public and non-final; accept routes every visitor to visitRoleA.
 */
public class SemanticRoleA extends Role {
    protected SemanticRoleA(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T accept(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleA();
    }
}
