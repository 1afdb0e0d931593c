package ElraTix;

/**
 * One consistent progress state: the status text, the kind (1: no percentage shown, 2: the
 * percentage is shown) and the percentage.
 */
record ProgressSnapshot(String status, byte state, int progress) {
}
