package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Public and non-final; visit routes every visitor to visitRoleD.
 */
public class SemanticRoleD extends SemanticRole {
    protected SemanticRoleD(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    protected <T> T visit(SemanticRoleVisitor<T> visitor) {
        return visitor.visitRoleD();
    }
}
