package ElraTix;

/** The parsed completion of the failure presentation. */
record CompletionEnvelope(boolean shown, Long revision, Throwable failure) {
}
