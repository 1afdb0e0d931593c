package ElraTix;

import java.io.IOException;
import java.nio.file.Path;

/** Starts the program for a restart plan. */
interface ProcessStarter {
    /**
     * Returns the started process, so a caller can wait for its exit.
     */
    Process start(RestartPlan plan, Path installDir) throws IOException;
}
