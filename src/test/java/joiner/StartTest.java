/*
 * Starts the program through Splasher.main and checks the main window once that returns: its
 * title, its file list, and the menus Datei and Bearbeiten. Any window still open is disposed
 * after the test.
 */
package joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JWindow;

import org.junit.After;
import org.junit.Test;

public class StartTest {

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			if (w.isShowing())
				w.dispose();
	}

	@Test
	public void splashThenMainWindow() {
		Splasher.main(new String[0]);
		// No JWindow may still be showing, so the splash must be gone before main returns.
		assertNull(JoinerDlgFixture.showing(JWindow.class));
		JoinerDlg dlg = JoinerDlgFixture.showing(JoinerDlg.class);
		assertEquals("XL - MPG Joiner", dlg.getTitle());
		assertNotNull(JoinerDlgFixture.find(dlg, JoinerList.class, null));
		assertNotNull(JoinerDlgFixture.find(dlg, JMenu.class, "Datei"));
		assertNotNull(JoinerDlgFixture.find(dlg, JMenu.class, "Bearbeiten"));
	}
}
