package ElraTix;

/** One message to the Toolkit progress controller: its tag (1 update, 2 close) and its bytes. */
record ControlMessage(byte tag, byte[] payload) {
}
