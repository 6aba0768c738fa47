/*
 * Drives the Swing start of the connector. main runs on its own thread, the test finds showing
 * windows by title and their components by name, and every click or text change happens on the
 * event thread through invokeAndWait. The first case takes the login dialog through empty fields,
 * a wrong password and the right one, then waits until the main screen's log area shows both
 * threads starting. The second gives the user file a certificate with an empty certificate
 * password and expects the dialog to show the certificate password field. Each case builds a new
 * Configuration from its own user file first.
 */
package tornevo.TorneVoConnector.MainVisual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tornevo.TorneVoConnector.Connectors;
import tornevo.TorneVoConnector.Configuration.Configuration;

/** J3: the desktop start (needs a display: run under xvfb-run). */
class DesktopStartTest {

	@TempDir
	Path dir;

	/**
	 * Depth-first search: each child is compared by name before the search goes into it, and the
	 * first match is returned, or null if nothing matches.
	 */
	private static Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName())) {
				return child;
			}
			Component found = child instanceof Container ? find((Container) child, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Window window(String title) {
		for (Window w : Window.getWindows()) {
			// Only Dialog and Frame carry a title, so any other window gets null and never
			// matches.
			String shown = w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null;
			if (w.isShowing() && title.equals(shown)) {
				return w;
			}
		}
		return null;
	}

	@Test
	void loginDialogThenMainWindowWithTheThreadsLog() throws Exception {
		Connectors.startStub();
		Path conf = Connectors.userFile(dir, "A", "");
		Files.writeString(conf, Files.readString(conf).replace("USERNAME = USERA", "USERNAME = "));
		Configuration.altConfFile = conf.toString();
		new Configuration(); // this case's file, even when another case already made the configuration
		// main runs on a separate thread, so the test thread stays free to poll for windows and
		// drive them.
		new Thread(() -> TorneVoConnector.main(new String[0])).start();
		assertTrue(Connectors.waitFor(20, () -> window("Login") != null));
		Window login = window("Login");
		JButton aceptar = (JButton) find(login, "JButtonACEPTAR");
		SwingUtilities.invokeAndWait(aceptar::doClick);
		// A click with both fields empty must show the missing-fields message.
		assertEquals(" Faltan Campos ", ((JLabel) find(login, "JLabelMotivo")).getText());

		SwingUtilities.invokeAndWait(() -> {
			((JTextComponent) find(login, "JTextFieldUSERNAME")).setText("USERA");
			((JTextComponent) find(login, "JPasswordFieldPASSWORD")).setText("wrong");
			aceptar.doClick();
		});
		// After this second click the counter reads 2, so the earlier click with empty fields was
		// counted as an attempt too.
		assertEquals("Datos incorrectos,n\u00famero de intentos 2", ((JLabel) find(login, "JLabelMotivo")).getText());

		SwingUtilities.invokeAndWait(() -> {
			((JTextComponent) find(login, "JPasswordFieldPASSWORD")).setText("secretA");
			aceptar.doClick();
		});
		// Polls until a showing MainScreen's log area holds the start lines of both threads; while
		// no MainScreen is showing the check returns false.
		assertTrue(Connectors.waitFor(20, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof MainScreen && w.isShowing()) {
					JTextArea log = (JTextArea) find((Container) w, "JTextArea1");
					return log != null && log.getText().contains("Sender ::run[ INICIO") && log.getText().contains("Receiver  ::run[ INICIO");
				}
			}
			return false;
		}));
	}

	@Test
	void certificateWithoutItsPasswordOpensTheLoginDialogWithItsField() throws Exception {
		// An empty file is enough here, because only its path goes into CERTIFICATE.
		Path cert = Files.createFile(dir.resolve("cert.p12"));
		Path conf = Connectors.userFile(dir, "A", "CERTIFICATE = " + cert + "\nCERT_PASSWD = \n");
		Configuration.altConfFile = conf.toString();
		new Configuration();
		new Thread(() -> TorneVoConnector.main(new String[0])).start();
		assertTrue(Connectors.waitFor(20, () -> window("Login") != null));
		Window login = window("Login");
		assertTrue(find(login, "JPasswordFieldPASSWORDCertificado").isShowing());
		// The dialog is disposed so it does not stay showing for other cases that look for a
		// window titled Login.
		SwingUtilities.invokeAndWait(login::dispose);
	}
}
