package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/** The system properties and environment variables of the running process. */
interface RuntimeEnvironment {
    ProbeResult property(String name);

    ProbeResult variable(String name);
}
