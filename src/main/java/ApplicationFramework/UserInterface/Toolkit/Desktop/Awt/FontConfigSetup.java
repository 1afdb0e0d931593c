/*
 * On Windows, points the sun.awt.fontconfig property at a fontconfig-windows.properties file under
 * Resources/Fonts beside the location this class was loaded from, unless the property is already
 * set. initialize runs the work at most once, guarded by a volatile flag and a lock. configure
 * gathers the platform, the current property value and the class root. resolveConfigPath and
 * findSiblingConfig then choose the file, and locateClassRoot turns the class's resource URL into
 * a path. A lookup that fails or finds nothing leaves the property untouched.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

final class FontConfigSetup {
    static final String FONTCONFIG_PROPERTY = "sun.awt.fontconfig";
    static final String FONTCONFIG_FILE_NAME = "fontconfig-windows.properties";
    static final Path FONTCONFIG_RELATIVE_PATH = Path.of("Resources", "Fonts", FONTCONFIG_FILE_NAME);

    private static final Object LOCK = new Object();
    private static volatile boolean initialized;

    private FontConfigSetup() {
    }

    /**
     * Double-checked: the volatile read skips the lock once done, and the second check inside the
     * lock stops two racing callers from both configuring.
     */
    static void initialize() {
        if (initialized) {
            return;
        }

        synchronized (LOCK) {
            if (initialized) {
                return;
            }
            try {
                configure();
            } finally {
                initialized = true;
            }
        }
    }

    private static void configure() {
        boolean windows = OperatingSystem.current() == OperatingSystem.WINDOWS;
        String configuredPath = System.getProperty(FONTCONFIG_PROPERTY);
        if (!windows || configuredPath != null) {
            return;
        }

        try {
            Path resolved = resolveConfigPath(windows, configuredPath, locateClassRoot());
            if (resolved != null) {
                System.setProperty(FONTCONFIG_PROPERTY, resolved.toString());
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            return;
        }
    }

    static Path resolveConfigPath(boolean windows, String configuredPath, Path classRoot) {
        // Returns null when not on Windows, when the property is already configured, or when no
        // class root was found.
        if (!windows || configuredPath != null) {
            return null;
        }
        if (classRoot == null) {
            return null;
        }
        return findSiblingConfig(classRoot);
    }

    static Path findSiblingConfig(Path classRoot) {
        // resolveSibling replaces the last path element: a jar at /app/lib/app.jar gives
        // /app/lib/Resources/Fonts/fontconfig-windows.properties, which is returned only if it is
        // a regular file.
        Path candidate = classRoot.resolveSibling(FONTCONFIG_RELATIVE_PATH);
        if (Files.isRegularFile(candidate)) {
            return candidate;
        }
        return null;
    }

    // Returns the jar file, or the class directory root, that this class was loaded from.
    static Path locateClassRoot() throws URISyntaxException {
        String resourceName = FontConfigSetup.class.getName().replace('.', '/') + ".class";
        ClassLoader classLoader = FontConfigSetup.class.getClassLoader();
        // With no class loader (the bootstrap case), the system class loader is asked instead.
        URL location = classLoader == null
            ? ClassLoader.getSystemResource(resourceName)
            : classLoader.getResource(resourceName);
        if (location == null) {
            return null;
        }

        if (location.getProtocol().equals("jar")) {
            String text = location.toString();
            // Strips the "jar:" prefix and the "!/entry" suffix, so
            // jar:file:/app/app.jar!/ApplicationFramework/.../FontConfigSetup.class becomes
            // file:/app/app.jar.
            String uriText = text.substring(4, text.lastIndexOf("!/"));
            Path jarPath = Path.of(new URI(uriText)).toAbsolutePath();
            return jarPath;
        }

        Path root = Path.of(location.toURI()).toAbsolutePath();
        // removals is one more than the slash count; this class's resource name has six slashes,
        // so the .class file path is climbed seven levels.
        int removals = 1;
        for (int i = 0; i < resourceName.length(); i++) {
            if (resourceName.charAt(i) == '/') {
                removals++;
            }
        }
        for (int i = 0; i < removals; i++) {
            root = root.getParent();
        }
        return root;
    }
}
