/*
 * Creates RunWriter instances, either plainly or from run bounds plus a snapshot.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

public interface RunWriterFactory {

  RunWriter create();

  RunWriter createRange(long startRun, long endRun, ImmutableText snapshot);
}
