package ApplicationFramework.UserInterface.Toolkit.Desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.ServiceLoader;
import org.junit.jupiter.api.Test;

class WindowBackendsTest {

	@Test
	void theClassPathCarriesExactlyOneBackendAndLaunchRefusesNoneOrTwo() {
		WindowBackendProvider awt = WindowBackends.findSingleProvider(ServiceLoader.load(WindowBackendProvider.class));
		assertEquals("AwtWindowBackendProvider", awt.getClass().getSimpleName());

		assertThrows(IllegalStateException.class, () -> WindowBackends.findSingleProvider(List.of()));
		assertThrows(IllegalStateException.class, () -> WindowBackends.findSingleProvider(List.of(awt, awt)));
	}
}
