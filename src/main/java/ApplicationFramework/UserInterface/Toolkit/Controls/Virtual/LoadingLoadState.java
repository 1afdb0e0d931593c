/*
 * The LOADING load state, whose isLoading returns true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class LoadingLoadState extends ChildLoadState {

    LoadingLoadState(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isLoading() {
        return true;
    }

}
