package ElraTix;

/** Receives progress as the update is applied. */
public interface ProgressListener {
    /**
     * Called as the update makes progress.
     *
     * @param percent the progress reached
     */
    void onProgress(int percent);
}
