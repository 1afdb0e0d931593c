/*
 * Completion callback for a close acknowledgement reply. Whatever the reply holds, and even if
 * checking it throws, it always releases the request gate so a later close request can send again.
 */
package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import java.util.function.BiConsumer;

final class AckCompletion implements BiConsumer<byte[], Throwable> {

    private final RequestGate gate;

    AckCompletion(RequestGate gate) {
        this.gate = gate;
    }

    @Override
    public void accept(byte[] frame, Throwable failure) {
        try {
            if (failure == null) {
                FrameCodec.isAck(frame, FrameCodec.TAG_ACK);
            }
        } catch (Throwable contractViolation) {
            // Ignored; the gate is released below in every case.
        } finally {
            gate.release();
        }
    }
}
