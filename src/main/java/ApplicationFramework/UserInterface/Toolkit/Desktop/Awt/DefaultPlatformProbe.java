package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

final class DefaultPlatformProbe
        implements OverrideProbe, PlatformEvidenceProbe {

    private static final String OS_NAME_PROPERTY = "os.name";
    private static final String SYSTEM_ROOT = "SystemRoot";
    private static final String SESSION_NAME = "SESSIONNAME";
    private static final String BIOS_KEY =
            "HARDWARE\\DESCRIPTION\\System\\BIOS";
    private static final String BIOS_KEY_FULL =
            "HKLM\\" + BIOS_KEY;
    private static final String SYSTEM_MANUFACTURER = "SystemManufacturer";
    private static final String SYSTEM_PRODUCT_NAME = "SystemProductName";
    private static final String VOLATILE_ENVIRONMENT_KEY =
            "HKCU\\Volatile Environment";
    private static final String REG_SZ = "REG_SZ";
    private static final String RDP_PREFIX = "rdp-";
    private static final String CONSOLE = "console";
    private static final String REMOTE_SESSION_SCRIPT =
            "$ErrorActionPreference='Stop';" +
            "[Console]::OutputEncoding=New-Object System.Text.UTF8Encoding($false);" +
            "try{Add-Type -AssemblyName System.Windows.Forms;" +
            "if([System.Windows.Forms.SystemInformation]::TerminalServerSession)" +
            "{'REMOTE=1'}else{'REMOTE=0'}}catch{'REMOTE=UNKNOWN'}";
    private static final Path DMI_SYS_VENDOR =
            Path.of("/sys/class/dmi/id/sys_vendor");
    private static final Path DMI_PRODUCT_NAME =
            Path.of("/sys/class/dmi/id/product_name");
    private static final Path CPU_INFO =
            Path.of("/proc/cpuinfo");

    private final ProbeEnvironment environment;

    DefaultPlatformProbe(ProbeEnvironment environment) {
        this.environment =
                Objects.requireNonNull(environment, "environment");
    }

    @Override
    public OverrideObservation probeOverride() {
        ProbeResult override =
                environment.property("applicationframework.toolkit.hardwareAcceleration");
        String value = override.getValue();
        if (value != null) {
            return OverrideObservation.observed(value);
        }
        return OverrideObservation.unobserved(override.getDetail());
    }

    @Override
    public PlatformEvidence probePlatform() {
        ProbeResult operatingSystem =
                environment.property(OS_NAME_PROPERTY);
        String name = operatingSystem.getValue();
        if (name == null) {
            return new PlatformEvidence(
                    false,
                    false,
                    List.of("operating system unavailable: " +
                            operatingSystem.getDetail()));
        }
        if (name.startsWith("Windows")) {
            return probeWindows();
        }
        if (name.startsWith("Mac") || name.startsWith("Darwin")) {
            return probeMacOS();
        }
        if (name.startsWith("Linux")) {
            return probeLinux();
        }
        return new PlatformEvidence(
                false,
                false,
                List.of("unsupported operating system '" +
                        name + "'; platform evidence is unknown"));
    }

    private PlatformEvidence probeWindows() {
        List<String> diagnostics = new ArrayList<>();
        ProbeResult systemRoot = environment.environmentVariable(SYSTEM_ROOT);
        String root = systemRoot.getValue();
        if (root == null || root.isBlank()) {
            diagnostics.add("Windows probes unavailable: " +
                    systemRoot.getDetail());
            return new PlatformEvidence(false, false, diagnostics);
        }
        if (!isAbsoluteWindowsPath(root)) {
            diagnostics.add("Windows probes unavailable: SystemRoot is not " +
                    "an absolute local Windows path");
            return new PlatformEvidence(false, false, diagnostics);
        }
        Path windowsRoot;
        try {
            windowsRoot = Path.of(root);
        } catch (InvalidPathException exception) {
            diagnostics.add("Windows probes unavailable: SystemRoot is not " +
                    "a valid path");
            return new PlatformEvidence(false, false, diagnostics);
        }
        Path system32 = windowsRoot.resolve("System32");
        boolean virtualMachine =
                isWindowsVirtualMachine(system32, diagnostics);
        boolean remoteDesktop =
                isWindowsRemoteDesktop(system32, diagnostics);
        return new PlatformEvidence(
                virtualMachine,
                remoteDesktop,
                diagnostics);
    }

    private boolean isWindowsVirtualMachine(
            Path system32,
            List<String> diagnostics) {
        ProbeResult manufacturer = environment.registryValue(
                BIOS_KEY,
                SYSTEM_MANUFACTURER);
        ProbeResult productName = environment.registryValue(
                BIOS_KEY,
                SYSTEM_PRODUCT_NAME);
        String manufacturerValue = manufacturer.getValue();
        String productValue = productName.getValue();
        if (manufacturerValue != null && productValue != null) {
            return classifyWindowsSystem(
                    manufacturerValue,
                    productValue,
                    diagnostics);
        }

        List<String> command = List.of(
                system32.resolve("reg.exe").toString(),
                "query",
                BIOS_KEY_FULL);
        CommandResult result = environment.runCommand(command);
        if (!result.succeeded() || result.exitCode() != 0) {
            diagnostics.add("Windows system-identity probe unavailable: " +
                    result.detail());
            return false;
        }
        return classifyWindowsSystem(
                firstRegValue(result.output(), SYSTEM_MANUFACTURER),
                firstRegValue(result.output(), SYSTEM_PRODUCT_NAME),
                diagnostics);
    }

    private static boolean classifyWindowsSystem(
            String manufacturer,
            String productName,
            List<String> diagnostics) {
        boolean virtualMachine = isGuestPair(manufacturer, productName);
        if (virtualMachine) {
            diagnostics.add("positive virtual-machine evidence: Windows " +
                    "system manufacturer/product matches a conservative " +
                    "guest pair");
        } else if (manufacturer != null && productName != null) {
            diagnostics.add("Windows system manufacturer/product does not " +
                    "match a recognized guest pair");
        } else {
            diagnostics.add("Windows system manufacturer/product was " +
                    "unavailable");
        }
        return virtualMachine;
    }

    private boolean isWindowsRemoteDesktop(
            Path system32,
            List<String> diagnostics) {
        String processSession = environment.environmentVariable(SESSION_NAME)
                .getValue();
        if (isRemoteSessionName(processSession)) {
            diagnostics.add("positive remote-desktop evidence: the " +
                    "SESSIONNAME environment variable names a Remote " +
                    "Desktop session");
            return true;
        }
        if (isConsoleSessionName(processSession)) {
            diagnostics.add("Windows reports a console session through " +
                    "the SESSIONNAME environment variable");
            return false;
        }

        String volatileSession =
                findWindowsSessionName(system32, diagnostics);
        if (isRemoteSessionName(volatileSession)) {
            diagnostics.add("positive remote-desktop evidence: the " +
                    "volatile-environment session name is a Remote Desktop " +
                    "session");
            return true;
        }
        if (isConsoleSessionName(volatileSession)) {
            diagnostics.add("Windows reports a console session through " +
                    "the volatile-environment session name");
            return false;
        }
        return isWindowsTerminalServices(system32, diagnostics);
    }

    private String findWindowsSessionName(
            Path system32,
            List<String> diagnostics) {
        List<String> command = List.of(
                system32.resolve("reg.exe").toString(),
                "query",
                VOLATILE_ENVIRONMENT_KEY,
                "/v",
                SESSION_NAME,
                "/s");
        CommandResult result = environment.runCommand(command);
        if (!result.succeeded() || result.exitCode() != 0) {
            return null;
        }

        List<String> sessions =
                registryValues(result.output(), SESSION_NAME);
        if (sessions.size() == 1) {
            return sessions.getFirst();
        }
        if (sessions.size() > 1) {
            diagnostics.add("Windows volatile-environment session names " +
                    "were ambiguous across several sessions");
        }
        return null;
    }

    private boolean isWindowsTerminalServices(
            Path system32,
            List<String> diagnostics) {
        List<String> command = List.of(
                system32.resolve("WindowsPowerShell")
                        .resolve("v1.0")
                        .resolve("powershell.exe")
                        .toString(),
                "-NoLogo",
                "-NoProfile",
                "-NonInteractive",
                "-Command",
                REMOTE_SESSION_SCRIPT);
        CommandResult result = environment.runCommand(command);
        if (!result.succeeded() || result.exitCode() != 0) {
            diagnostics.add("Windows Terminal Services probe unavailable: " +
                    result.detail());
            return false;
        }
        String value = lineValue(result.output(), "REMOTE=");
        boolean remote = "1".equals(value);
        if (remote) {
            diagnostics.add("positive remote-desktop evidence: Windows " +
                    "reports this process in a Terminal Services client " +
                    "session");
        } else if ("0".equals(value)) {
            diagnostics.add("Windows reports no Terminal Services client " +
                    "session");
        } else {
            diagnostics.add("Windows Terminal Services result was " +
                    "unavailable or unrecognized");
        }
        return remote;
    }

    private static boolean isRemoteSessionName(String value) {
        return value != null
                && !value.isBlank()
                && normalize(value).startsWith(RDP_PREFIX);
    }

    private static boolean isConsoleSessionName(String value) {
        return value != null
                && !value.isBlank()
                && CONSOLE.equals(normalize(value));
    }

    private PlatformEvidence probeMacOS() {
        List<String> diagnostics = new ArrayList<>();
        List<String> command = List.of(
                "/usr/sbin/sysctl",
                "-n",
                "kern.hv_vmm_present");
        CommandResult result = environment.runCommand(command);
        boolean virtualMachine = false;
        if (result.succeeded() && result.exitCode() == 0) {
            String value = result.output().trim();
            virtualMachine = "1".equals(value);
            if (virtualMachine) {
                diagnostics.add("positive virtual-machine evidence: macOS " +
                        "kern.hv_vmm_present reports running on a VMM");
            } else if ("0".equals(value)) {
                diagnostics.add("macOS kern.hv_vmm_present found no guest " +
                        "evidence");
            } else {
                diagnostics.add("macOS VMM result was unrecognized; " +
                        "unfamiliar evidence stays enabled");
            }
        } else {
            diagnostics.add("macOS VMM probe unavailable: " +
                    result.detail());
        }
        diagnostics.add("remote-desktop evidence unknown: macOS exposes no " +
                "supported process-visible Screen Sharing or Remote " +
                "Management viewer signal");
        return new PlatformEvidence(
                virtualMachine,
                false,
                diagnostics);
    }

    private PlatformEvidence probeLinux() {
        List<String> diagnostics = new ArrayList<>();
        boolean virtualMachine = isLinuxVirtualMachine(diagnostics);
        boolean remoteDesktop = isLinuxRemoteDesktop(diagnostics);
        return new PlatformEvidence(
                virtualMachine,
                remoteDesktop,
                diagnostics);
    }

    private boolean isLinuxVirtualMachine(List<String> diagnostics) {
        List<String> command = List.of(
                "/usr/bin/systemd-detect-virt",
                "--vm");
        CommandResult result = environment.runCommand(command);
        if (result.succeeded() && result.exitCode() == 0) {
            diagnostics.add("positive virtual-machine evidence: " +
                    "systemd-detect-virt --vm reported " +
                    describeIdentifier(result.output().trim()));
            return true;
        }

        ProbeResult manufacturer =
                environment.fileContent(DMI_SYS_VENDOR);
        ProbeResult productName =
                environment.fileContent(DMI_PRODUCT_NAME);
        ProbeResult cpuInfo = environment.fileContent(CPU_INFO);
        boolean guestPair = isGuestPair(
                manufacturer.getValue(),
                productName.getValue());
        boolean hypervisorFlag = hasHypervisorFlag(cpuInfo.getValue());
        if (guestPair) {
            diagnostics.add("positive virtual-machine evidence: Linux DMI " +
                    "manufacturer/product matches a conservative guest pair");
        }
        if (hypervisorFlag) {
            diagnostics.add("positive virtual-machine evidence: Linux " +
                    "processor flags contain the hypervisor token");
        }
        if (!guestPair && !hypervisorFlag) {
            if (result.succeeded() && result.exitCode() == 1) {
                diagnostics.add("systemd-detect-virt and conservative Linux " +
                        "fallbacks found no VM evidence");
            } else {
                diagnostics.add("Linux VM evidence unknown or absent; " +
                        "failed and missing probes do not disable " +
                        "acceleration");
            }
        }
        return guestPair || hypervisorFlag;
    }

    private boolean isLinuxRemoteDesktop(List<String> diagnostics) {
        boolean xrdpSession = isPositiveInteger(
                environment.environmentVariable("XRDP_SESSION")
                        .getValue());
        List<String> command = List.of(
                "/usr/bin/loginctl",
                "show-session",
                "auto",
                "--property=Remote",
                "--property=Type",
                "--no-pager");
        CommandResult result = environment.runCommand(command);
        if (result.succeeded() && result.exitCode() == 0) {
            String remote = lineValue(result.output(), "Remote=");
            String type = lineValue(result.output(), "Type=");
            boolean graphicalSession = isGraphicalSessionType(type);
            if ("yes".equalsIgnoreCase(remote) && graphicalSession) {
                diagnostics.add("positive remote-desktop evidence: logind " +
                        "reports a remote graphical session of type " + type);
                return true;
            }
            if (xrdpSession) {
                diagnostics.add("positive remote-desktop evidence: " +
                        "XRDP_SESSION identifies an xrdp graphical session");
                return true;
            }
            if ("yes".equalsIgnoreCase(remote)) {
                diagnostics.add("logind reports a remote non-graphical " +
                        "session; remote login alone is not remote-desktop " +
                        "evidence");
            } else if ("no".equalsIgnoreCase(remote)) {
                diagnostics.add("logind reports a local session");
            } else {
                diagnostics.add("logind remote-session result was " +
                        "unavailable or unrecognized");
            }
            return false;
        }
        if (xrdpSession) {
            diagnostics.add("positive remote-desktop evidence: XRDP_SESSION " +
                    "identifies an xrdp graphical session");
            return true;
        }
        diagnostics.add("Linux remote-session evidence unknown: " +
                result.detail());
        return false;
    }

    private static boolean isGuestPair(
            String manufacturer,
            String productName) {
        if (manufacturer == null || productName == null) {
            return false;
        }
        String vendor = normalize(manufacturer);
        String product = normalize(productName);
        if (("microsoft corporation".equals(vendor)
                && "virtual machine".equals(product))
                || ("vmware, inc.".equals(vendor)
                        && "vmware virtual platform".equals(product))
                || ("innotek gmbh".equals(vendor)
                        && "virtualbox".equals(product))
                || ("oracle corporation".equals(vendor)
                        && "virtualbox".equals(product))
                || (vendor.startsWith("parallels")
                        && product.startsWith("parallels virtual platform"))
                || ("qemu".equals(vendor))
                || (vendor.startsWith("xen")
                        && product.contains("domu"))
                || ("red hat".equals(vendor)
                        && "kvm".equals(product))) {
            return true;
        }
        return false;
    }

    private static boolean hasHypervisorFlag(String cpuInfo) {
        if (cpuInfo == null) {
            return false;
        }
        for (String line : cpuInfo.lines().toList()) {
            String normalized = line.toLowerCase(Locale.ROOT);
            if (!normalized.startsWith("flags")) {
                continue;
            }
            int separator = normalized.indexOf(':');
            if (separator < 0) {
                continue;
            }
            String flags = " "
                    + normalized.substring(separator + 1).trim() + " ";
            if (flags.contains(" hypervisor ")) {
                return true;
            }
        }
        return false;
    }

    private static boolean isGraphicalSessionType(String type) {
        return "x11".equalsIgnoreCase(type)
                || "wayland".equalsIgnoreCase(type)
                || "mir".equalsIgnoreCase(type);
    }

    private static boolean isPositiveInteger(String value) {
        if (value == null || value.isBlank()) {
            return false;
        }
        int length = value.length();
        if (length > 10) {
            return false;
        }
        for (int index = 0; index < length; index++) {
            char character = value.charAt(index);
            if (character < '0' || character > '9') {
                return false;
            }
        }
        try {
            return Integer.parseInt(value) > 0;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    private static boolean isAbsoluteWindowsPath(String path) {
        if (path.length() < 3) {
            return false;
        }
        char drive = path.charAt(0);
        char separator = path.charAt(2);
        return ((drive >= 'A' && drive <= 'Z')
                || (drive >= 'a' && drive <= 'z'))
                && path.charAt(1) == ':'
                && (separator == '\\' || separator == '/');
    }

    private static String firstRegValue(
            String output,
            String valueName) {
        List<String> values = registryValues(output, valueName);
        return values.isEmpty() ? null : values.getFirst();
    }

    private static List<String> registryValues(
            String output,
            String valueName) {
        List<String> values = new ArrayList<>();
        List<String> lines = output.lines().toList();
        int nameLength = valueName.length();
        for (String line : lines) {
            String stripped = line.strip();
            if (!stripped.startsWith(valueName)) {
                continue;
            }
            String afterName = stripped.substring(nameLength);
            String type = afterName.stripLeading();
            if (afterName.length() == type.length()) {
                continue;
            }
            int firstSpace = firstWhitespaceIndex(type);
            if (!REG_SZ.equals(type.substring(0, firstSpace))) {
                continue;
            }
            values.add(type.substring(firstSpace).strip());
        }
        return List.copyOf(values);
    }

    private static int firstWhitespaceIndex(String value) {
        int length = value.length();
        for (int index = 0; index < length; index++) {
            if (Character.isWhitespace(value.charAt(index))) {
                return index;
            }
        }
        return length;
    }

    private static String describeIdentifier(String value) {
        int length = value.length();
        if (length < 1 || length > 64) {
            return "an unrecognized identifier";
        }
        for (int index = 0; index < length; index++) {
            char character = value.charAt(index);
            boolean supported =
                    (character >= 'a' && character <= 'z')
                    || (character >= '0' && character <= '9')
                    || character == '_' || character == '-';
            if (!supported) {
                return "an unrecognized identifier";
            }
        }
        return value;
    }

    private static String lineValue(String output, String key) {
        List<String> lines = output.lines().toList();
        int keyLength = key.length();
        for (String line : lines) {
            if (line.startsWith(key)) {
                return line.substring(keyLength).trim();
            }
        }
        return null;
    }

    private static String normalize(String value) {
        String lower =
                value.trim().toLowerCase(Locale.ROOT);
        int length = lower.length();
        StringBuilder result = new StringBuilder(length);
        boolean previousWasSpace = false;
        for (int index = 0; index < length; index++) {
            char character = lower.charAt(index);
            boolean space = character == ' '
                    || character == '\t'
                    || character == '\n'
                    || character == '\u000B'
                    || character == '\f'
                    || character == '\r';
            if (space) {
                if (!previousWasSpace) {
                    result.append(' ');
                }
            } else {
                result.append(character);
            }
            previousWasSpace = space;
        }
        return result.toString();
    }
}
