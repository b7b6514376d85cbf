/*
 * Checks the settings path end to end on the fixture's main window. Colours edited and saved in
 * the settings window must recolour the file list after the config is recreated and reloaded. A
 * config.xml that is not XML must raise an IOException naming the file, while the defaults stay
 * readable.
 */
package joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Test;

public class ConfigTest extends JoinerDlgFixture {

	/**
	 * In the two-column grid, each field is the component right after its label in the same
	 * parent, so the field is found through the label that shows the key.
	 */
	private JTextField field(Container gui, String key) {
		JLabel label = find(gui, JLabel.class, key);
		Container row = label.getParent();
		return (JTextField) row.getComponent(Arrays.asList(row.getComponents()).indexOf(label) + 1);
	}

	@Test
	public void settingsAreEditedSavedAndReloaded() throws IOException {
		find(dlg, JMenuItem.class, "Einstellungen").doClick();
		ConfigRGui gui = showing(ConfigRGui.class);
		field(gui, "LIST_BACKGROUND").setText("WHITE");
		field(gui, "LIST_FOREGROUND").setText("BLUE");
		find(gui, JButton.class, "Speichern").doClick();
		assertFalse(gui.isShowing());

		// Saving wrote config.xml in the working directory, and create reads it back so that the
		// reload sees the edited colours.
		ConfigReader.create("config.xml");
		find(dlg, JMenuItem.class, "Reload Config").doClick();
		assertEquals(Color.WHITE, jlist.getBackground());
		assertEquals(Color.BLUE, jlist.getForeground());

		// colour names are matched exactly, anything else is black
		ConfigReader.getInstance().saveNewValueByKey("LIST_FOREGROUND", "white");
		find(dlg, JMenuItem.class, "Reload Config").doClick();
		assertEquals(Color.BLACK, jlist.getForeground());
	}

	@Test
	public void unreadableConfigKeepsTheDefaults() throws IOException {
		Files.write(Paths.get("config.xml"), "kein xml".getBytes());
		try {
			// create assigns the new instance before reading, so even when loading throws,
			// getInstance returns an instance holding the constructor's defaults.
			ConfigReader.create("config.xml");
			fail("an unreadable config.xml must be reported");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("config.xml"));
		}
		assertEquals("joined/", ConfigReader.getInstance().getConfigValueByKey("JOIN_DIR"));
		assertEquals("YES", ConfigReader.getInstance().getConfigValueByKey("AUTO_NAME"));
	}
}
