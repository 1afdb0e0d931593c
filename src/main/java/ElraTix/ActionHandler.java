/*
 * Callback receiving the action number FailureActionDispatcher has already checked against the
 * action count.
 */
package ElraTix;

@FunctionalInterface
interface ActionHandler
{
	void onActionSelected(int actionIndex);
}
