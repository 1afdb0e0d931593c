/*
 * Single-method callback that receives a Thread.
 */
package ElraTix;

@FunctionalInterface
interface ThreadConsumer
{
	void accept(Thread thread);
}
