package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** The clip depth and open transform recorded when a composited surface is pushed. */
record ClipMark(int clipDepth, int transformIndex) {
}
