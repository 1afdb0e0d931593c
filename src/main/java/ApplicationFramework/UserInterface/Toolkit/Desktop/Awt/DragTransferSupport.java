/*
 * Translates between toolkit TransferModes and AWT drag-and-drop action bits. It also carries a
 * drag reference as a "pid:ref" string under a JVM-local flavor. encodeRef writes that string.
 * extractRef reads it back from a Transferable, and decodeRef accepts it only when the pid is the
 * current process and ref is positive. Every rejection gives 0, which liveRef and isAcceptable
 * treat as no drag.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDragOverResult;
import ApplicationFramework.UserInterface.Toolkit.Controls.DragSession;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Transfer.TransferMode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Mapping and extraction helpers for AWT drag and drop.
 */
final class DragTransferSupport {

    /**
     * The flavor's representation class is String, so the transfer data is the encoded string
     * itself.
     */
    static final DataFlavor DRAG_FLAVOR = new DataFlavor(
            "application/x-java-jvm-local-objectref;class=java.lang.String", "Toolkit drag");

    private static final String SEPARATOR = ":";

    /**
     * ACTIONS and ACTION_CODES are parallel arrays, with index i of one matching index i of the
     * other, so they must keep the same order and length.
     */
    private static final TransferMode[] ACTIONS = {
        TransferMode.COPY,
        TransferMode.MOVE,
        TransferMode.LINK
    };

    private static final int[] ACTION_CODES = {
        DnDConstants.ACTION_COPY,
        DnDConstants.ACTION_MOVE,
        DnDConstants.ACTION_LINK
    };

    private DragTransferSupport() {
    }

    /**
     * ORs the bit of each mode, so COPY and LINK give ACTION_COPY | ACTION_LINK. An empty list
     * gives ACTION_NONE, and a mode with no code throws from toAwtAction.
     */
    static int toAwtActions(List<TransferMode> actions) {
        int result = DnDConstants.ACTION_NONE;
        for (TransferMode action : actions) {
            result |= toAwtAction(action);
        }
        return result;
    }

    static int toAwtAction(TransferMode action) {
        for (int index = 0; index < ACTIONS.length; index++) {
            if (ACTIONS[index] == action) {
                return ACTION_CODES[index];
            }
        }
        throw new IllegalArgumentException("no AWT action for " + action);
    }

    /**
     * Matches exactly one code. A combined mask such as COPY|MOVE matches nothing and returns
     * empty.
     */
    static Optional<TransferMode> fromAwtAction(int awtAction) {
        for (int index = 0; index < ACTION_CODES.length; index++) {
            if (ACTION_CODES[index] == awtAction) {
                return Optional.of(ACTIONS[index]);
            }
        }
        return Optional.empty();
    }

    /**
     * Reads a mask bit by bit in the fixed order COPY, MOVE, LINK and skips MOVE unless
     * includeMove is set. The returned list is unmodifiable.
     */
    static List<TransferMode> fromAwtActions(int awtActions, boolean includeMove) {
        List<TransferMode> result = new ArrayList<>();
        if ((awtActions & DnDConstants.ACTION_COPY) != 0) {
            result.add(TransferMode.COPY);
        }
        if (includeMove && (awtActions & DnDConstants.ACTION_MOVE) != 0) {
            result.add(TransferMode.MOVE);
        }
        if ((awtActions & DnDConstants.ACTION_LINK) != 0) {
            result.add(TransferMode.LINK);
        }
        return List.copyOf(result);
    }

    /**
     * For example, pid 4242 and ref 7 encode as "4242:7".
     */
    static String encodeRef(long ref) {
        return ProcessHandle.current().pid() + SEPARATOR + ref;
    }

    static long decodeRef(String encoded) {
        if (encoded == null) {
            return 0L;
        }
        int separator = encoded.indexOf(SEPARATOR);
        // A separator at index 0 leaves the pid empty, and one at the end leaves the ref empty.
        // indexOf finds the first colon, so any further colon lands in refText and fails parsing.
        if (separator <= 0 || separator == encoded.length() - 1) {
            return 0L;
        }
        String pidText = encoded.substring(0, separator);
        String refText = encoded.substring(separator + 1);
        long pid;
        long ref;
        try {
            pid = Long.parseLong(pidText);
            ref = Long.parseLong(refText);
        } catch (NumberFormatException invalid) {
            return 0L;
        }
        // References from another process and non-positive references both decode to 0, which
        // keeps 0 as the one value meaning no reference.
        if (pid != ProcessHandle.current().pid() || ref <= 0L) {
            return 0L;
        }
        return ref;
    }

    static long liveRef(Transferable transferable, WindowContent host) {
        long ref = extractRef(transferable);
        if (ref == 0L) {
            return 0L;
        }
        // A well-formed reference that the host can no longer find is also reported as 0.
        return host.lookup(ref).isEmpty() ? 0L : ref;
    }

    static boolean isAcceptable(DragSession session, long ref, List<TransferMode> accepted) {
        // Three checks must all pass: the session must be tracking this ref, its latest drag-over
        // result must be accepted, and that result's action must appear in accepted.
        if (ref <= 0L || !session.isCurrent(ref)) {
            return false;
        }
        ControlDragOverResult result = session.getDragOverResult();
        if (!result.isAccepted()) {
            return false;
        }
        return accepted.contains(result.getAction());
    }

    static long extractRef(Transferable transferable) {
        if (transferable == null || !transferable.isDataFlavorSupported(DRAG_FLAVOR)) {
            return 0L;
        }
        try {
            Object data = transferable.getTransferData(DRAG_FLAVOR);
            if (!(data instanceof String text)) {
                return 0L;
            }
            return decodeRef(text);
        } catch (Exception unavailable) {
            return 0L;
        }
    }
}
