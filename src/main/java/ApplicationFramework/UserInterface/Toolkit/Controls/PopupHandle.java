/*
 * Tracks one popup instance for a window: its spec, instance id, lifetime state, anchor control,
 * and the ticket and completion pairs of its open and close operations. The public ticket getters
 * and the package-private outcome, link and close methods delegate to the owning WindowContent,
 * passing this handle, so the window does the actual work. The window records each operation
 * through establishOpen or establishClose, which each accept one pair at a time, then reads the
 * completions back. A failed close delivery is undone with cancelClose so a later close can be
 * established.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/** Handle for one popup window. */
public final class PopupHandle {
        private final WindowContent owner;
        private final CalendarPopupSpec specification;
        private final InstanceId instanceId;

        /**
         * Volatile so getState sees the latest value written by setState from any thread; starts
         * as NOT_OPEN.
         */
        private volatile WindowPopupLifetime state = WindowPopupLifetime.NOT_OPEN;
        private UiFuture<PopupRequest> openTicket;
        private UiFuture<Long> closeTicket;
        private CompletableFuture<Long> openCompletion;
        private CompletableFuture<Long> closeCompletion;
        private BaseControl anchor;
        /**
         * Sentinel for no pending id; because it is Long.MIN_VALUE, every other value, including 0
         * and negatives, counts as set.
         */
        private static final long UNSET = Long.MIN_VALUE;
        private long pendingId = UNSET;

        boolean isPendingIdSet() { return pendingId != UNSET; }
        long getPendingId() { return pendingId; }
        void setPendingId(long id) { this.pendingId = id; }

        PopupHandle(WindowContent owner, CalendarPopupSpec specification,
                        InstanceId instanceId) {
                this.owner = Objects.requireNonNull(owner, "owner");
                this.specification = Objects.requireNonNull(specification, "specification");
                this.instanceId = Objects.requireNonNull(instanceId, "instanceId");
        }

        public PopupId getDefinition() { return specification.definition(); }
        public InstanceId getInstanceId() { return instanceId; }
        public WindowPopupLifetime getState() { return state; }

        /**
         * Asks the owner for a ticket on every call rather than returning the stored openTicket,
         * which is read through getPendingOpenTicket.
         */
        public UiFuture<PopupRequest> getOpenTicket() { return owner.requestPopupOpen(this); }
        Outcome createOpenOutcome() { return owner.completePopupOpen(this); }
        Outcome linkTo(PopupHandle controller) { return owner.linkPopup(controller, this); }
        public UiFuture<Long> getCloseTicket() { return owner.requestPopupClose(this); }

        CalendarPopupSpec getSpecification() { return specification; }
        /** Same as {@link #getSpecification()}: the layer the popup shows, its anchor and content. */
        CalendarPopupSpec layer() { return specification; }
        boolean isOwnedBy(WindowContent window) { return owner == window; }
        void setState(WindowPopupLifetime value) { state = Objects.requireNonNull(value, "value"); }

        UiFuture<PopupRequest> getPendingOpenTicket() { return openTicket; }
        /**
         * Throws if either half of the open pair is already set and rejects nulls, so the pair is
         * written once; nothing in this class clears it afterwards.
         */
        void establishOpen(UiFuture<PopupRequest> ticket, CompletableFuture<Long> completion) {
                if (openTicket != null || openCompletion != null) {
                        throw new IllegalStateException("window popup open operation is already established");
                }
                openTicket = Objects.requireNonNull(ticket, "ticket");
                openCompletion = Objects.requireNonNull(completion, "completion");
        }
        CompletableFuture<Long> getOpenCompletion() {
                if (openCompletion == null) {
                        throw new IllegalStateException("window popup open operation is not established");
                }
                return openCompletion;
        }

        UiFuture<Long> getPendingCloseTicket() { return closeTicket; }
        void establishClose(UiFuture<Long> ticket, CompletableFuture<Long> completion) {
                if (closeTicket != null || closeCompletion != null) {
                        throw new IllegalStateException("window popup close operation is already established");
                }
                closeTicket = Objects.requireNonNull(ticket, "ticket");
                closeCompletion = Objects.requireNonNull(completion, "completion");
        }
        /**
         * Only the ticket that was established may cancel; an identity mismatch throws, otherwise
         * both close fields are cleared so establishClose can succeed again.
         */
        void cancelClose(UiFuture<Long> ticket) {
                if (closeTicket != ticket) {
                        throw new IllegalStateException("window popup close operation changed before failed delivery cleanup");
                }
                closeTicket = null;
                closeCompletion = null;
        }
        CompletableFuture<Long> getCloseCompletion() {
                if (closeCompletion == null) {
                        throw new IllegalStateException("window popup close operation is not established");
                }
                return closeCompletion;
        }

        void setAnchor(BaseControl scope) { anchor = scope; }
        BaseControl getAnchor() { return anchor; }

        Outcome closePopup() { return owner.closePopup(this, false); }
}
