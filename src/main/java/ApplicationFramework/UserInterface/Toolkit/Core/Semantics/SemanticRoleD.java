package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Public and non-final; accept routes every visitor to visitRoleD.
 */
public class SemanticRoleD extends Role {
    protected SemanticRoleD(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T accept(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleD();
    }
}
