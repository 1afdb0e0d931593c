/*
 * Applies or recovers the update files; UpdaterThread requires a non-null result.
 */
package ElraTix;

@FunctionalInterface
interface UpdateApplier
{
	UpdateResult apply();
}
