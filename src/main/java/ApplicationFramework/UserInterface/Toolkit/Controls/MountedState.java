package ApplicationFramework.UserInterface.Toolkit.Controls;

/** {@link ControlMountState#MOUNTED}: Attached to a host. */
final class MountedState extends ControlMountState {
    MountedState(String name, int ordinal) {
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
        return true;
    }

    @Override
    public boolean isUnmounting() {
        return false;
    }
}
