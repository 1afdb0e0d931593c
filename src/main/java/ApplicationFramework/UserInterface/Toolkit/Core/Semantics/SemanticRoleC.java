package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Public and non-final; accept routes every visitor to visitRoleC.
 */
public class SemanticRoleC extends Role {
    protected SemanticRoleC(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T accept(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleC();
    }
}
