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

    /*
     * The running, paused and failed run colours and the track, as the progress ring paints them.
     */

    public ArgbColor primaryColor() {
        return run;
    }

    public ArgbColor secondaryColor() {
        return pausedRun;
    }

    public ArgbColor tertiaryColor() {
        return failedRun;
    }

    public ArgbColor trackColor() {
        return track;
    }

    /*
     * The track, its edge and the run under the names the progress skins and ThemeResolver use; the stripe is the
     * busy mark. Progress colours do not change under the pointer, so the hover names give the same colours.
     */

    public ArgbColor fill() {
        return track;
    }

    public ArgbColor getFill() {
        return track;
    }

    public ArgbColor background() {
        return track;
    }

    public ArgbColor hoverBackground() {
        return track;
    }

    public ArgbColor getBorder() {
        return trackEdge;
    }

    public ArgbColor getEdge() {
        return trackEdge;
    }

    public ArgbColor border() {
        return trackEdge;
    }

    public ArgbColor hoverBorder() {
        return trackEdge;
    }

    public ArgbColor foreground() {
        return run;
    }

    public ArgbColor hoverForeground() {
        return run;
    }

    public ArgbColor getStripe() {
        return busyMark;
    }
}
