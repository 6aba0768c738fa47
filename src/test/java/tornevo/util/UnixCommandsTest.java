package tornevo.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** J16: a local command whose output is larger than the pipe's buffer ends, with all its output read. */
class UnixCommandsTest {

	/**
	 * The timeout turns a hang on a full pipe into a failure.
	 */
	@Test
	@Timeout(60)
	void salidaGrande() {
		UnixCommands uc = new UnixCommands();
		assertTrue(uc.exec("seq 1 100000"), uc.getErrorMessage());
		assertTrue(uc.getResultado().endsWith("\n100000"));
	}
}
