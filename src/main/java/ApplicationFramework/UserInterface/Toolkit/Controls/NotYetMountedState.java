package ApplicationFramework.UserInterface.Toolkit.Controls;

/** {@link ControlMountState#NOT_YET_MOUNTED}: Not yet attached to a host. */
final class NotYetMountedState extends ControlMountState {
    NotYetMountedState(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNotYetMounted() {
        return true;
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
