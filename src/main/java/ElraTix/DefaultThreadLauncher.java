/*
 * Starts each thread passed to it immediately, with no other setup.
 */
package ElraTix;

final class DefaultThreadLauncher implements ThreadConsumer {
    @Override
    public void accept(Thread thread) {
        thread.start();
    }
}
