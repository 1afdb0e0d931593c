package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** Read-only UTF-16 text source without exposing materialized Strings. */
interface TextSource {
    /**
     * Length in UTF-16 units; the indices in the other methods count the same units.
     */
    int length();
    char charAt(int index);
    void getChars(int sourceOffset, char[] destination,
            int destinationOffset, int count);
    boolean regionMatches(int index, int length, char[] candidate,
            int candidateOffset);
}
