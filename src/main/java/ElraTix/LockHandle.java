package ElraTix;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/** Pairs an opened channel with its lock so they close together, lock first. */
final class LockHandle implements AutoCloseable {
    private final FileChannel channel;
    private final FileLock lock;

    LockHandle(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    @Override
    public void close() throws IOException {
        // The lock is released first; finally still closes the channel when release throws.
        try {
            lock.release();
        } finally {
            channel.close();
        }
    }
}
