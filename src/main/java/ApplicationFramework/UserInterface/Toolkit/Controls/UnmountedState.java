package ApplicationFramework.UserInterface.Toolkit.Controls;

/** {@link ControlMountState#UNMOUNTED}: Detached for good. */
final class UnmountedState extends ControlMountState {
    UnmountedState(String name, int ordinal) {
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
        return false;
    }
}
