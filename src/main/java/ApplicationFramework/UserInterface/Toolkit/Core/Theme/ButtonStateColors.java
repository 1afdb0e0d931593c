package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Progress colours: track, runs by state, and the busy marks.
 */
public record ButtonStateColors(
        ArgbColor track,
        ArgbColor trackEdge,
        ArgbColor run,
        ArgbColor runEdge,
        ArgbColor pausedRun,
        ArgbColor pausedRunEdge,
        ArgbColor failedRun,
        ArgbColor failedRunEdge,
        ArgbColor busyGround,
        ArgbColor busyMark) {

    public ArgbColor getTrack() {
        return track;
    }
}
