/*
 * The IDLE load state, whose isLoading returns false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class IdleLoadState extends ChildLoadState {

    IdleLoadState(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isLoading() {
        return false;
    }

}
