package ApplicationFramework.UserInterface.Toolkit.Controls;

/** {@link ControlMountState#UNMOUNTING}: Being detached; still counts as attached. */
final class UnmountingState extends ControlMountState {
    UnmountingState(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNotYetMounted() {
        return false;
    }

    @Override
    public boolean isMounting() {
        return false;
    }

    @Override
    public boolean isMounted() {
        return false;
    }

    @Override
    public boolean isUnmounting() {
        return true;
    }
}
