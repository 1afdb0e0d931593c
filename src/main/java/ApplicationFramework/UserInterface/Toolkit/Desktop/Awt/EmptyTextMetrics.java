package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;

/** The metrics of empty text: no length, no advance, every position at 0. */
final class EmptyTextMetrics implements TextMetrics {
    @Override public int getLength() { return 0; }
    @Override public float getAdvance() { return 0f; }
    @Override public float getPosition(int index) { return 0f; }
    @Override public int getIndexAt(float x) { return 0; }
    @Override public int getLeadingEdge(int index) { return 0; }
    @Override public int getTrailingEdge(int index) { return 0; }
}
