package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Public and non-final; visit routes every visitor to visitRoleA.
 */
public class SemanticRoleA extends SemanticRole {
    protected SemanticRoleA(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T visit(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleA();
    }
}
