package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** Releases dynamically bound state owned by an AppKit window adapter. */
final class ResetTask extends WindowTask {
    private ResetTask() {
    }

    /** Stateless task shared by disposal paths. */
    static final ResetTask INSTANCE = new ResetTask();

    @Override
    void execute(AppKitWindow target) {
        target.reset();
    }
}
