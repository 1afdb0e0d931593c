/*
 * Narrows ExitOperation to one abstract exit method taking a status code.
 */
package ElraTix;

@FunctionalInterface
interface ExitHook extends ExitOperation {
    @Override
    void exit(int code);
}
