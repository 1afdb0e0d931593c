/*
 * Holds three size constants, 1024*1024, 128 and 4096, in a non-instantiable class.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

final class BufferLimits {
    static final int MAX_BUFFER_SIZE = 1024 * 1024;
    static final int SMALL_BUFFER_SIZE = 128;
    static final int PAGE_SIZE = 4096;

    private BufferLimits() {
    }
}
