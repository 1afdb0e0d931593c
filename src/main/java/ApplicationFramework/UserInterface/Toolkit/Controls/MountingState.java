package ApplicationFramework.UserInterface.Toolkit.Controls;

/** {@link ControlMountState#MOUNTING}: Being attached to a host. */
final class MountingState extends ControlMountState {
    MountingState(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    public boolean isNotYetMounted() {
        return false;
    }

    @Override
    public boolean isMounting() {
        return true;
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
