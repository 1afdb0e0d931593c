package ApplicationFramework.UserInterface.Toolkit.Controls;

/** A measurement-pass token wrapped with its entry; {@link MeasurementCache} unwraps it. */
record PassEntry(Object token) {
    Object getToken() {
        return token;
    }
}
