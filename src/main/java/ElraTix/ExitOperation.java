/*
 * Exit step that terminal recovery calls with its status code.
 */
package ElraTix;

@FunctionalInterface
interface ExitOperation {

	void exit(int status);

}
