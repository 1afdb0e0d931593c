package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.EventQueue;

/** Posts dispatch-thread work to the {@link EventQueue}. */
final class EventQueueWorkPoster implements WorkPoster {

    @Override public void post(Runnable work) {
        // The policy is settled before any work is handed to the dispatch thread.
        HardwareAccelerationPolicy.ensureDecided();
        // invokeLater returns at once; the work runs later on the dispatch thread, even when post
        // is called from that thread.
        EventQueue.invokeLater(work);
    }
}
