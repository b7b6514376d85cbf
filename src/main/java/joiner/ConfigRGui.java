/*
 * Builds a settings window with one label and text field per key of the given Properties, and on
 * "Speichern" copies each field's text back into that same Properties object. It then has the
 * shared ConfigReader write its own config to file and closes the window. The edits therefore
 * reach the file only when the passed object is the one ConfigReader holds, as getLoadedConfig()
 * returns.
 */
package joiner;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fenster zum Bearbeiten der geladenen Config: jeder Schluessel mit seinem Wert.
 * "Speichern" schreibt die Werte ueber den ConfigReader in die config.xml.
 */
public class ConfigRGui extends JFrame {

	private static final long serialVersionUID = 1L;

	public ConfigRGui(final Properties config) {
		super("Einstellungen");
		// The TreeMap sorts the rows by key, so the grid order does not follow the hash order of
		// the Properties.
		final TreeMap<String, JTextField> fields = new TreeMap<String, JTextField>();
		for (String key : config.stringPropertyNames()) {
			fields.put(key, new JTextField(config.getProperty(key), 30));
		}
		// Zero rows with two columns lets the grid grow one row per key: label on the left, field
		// on the right.
		JPanel values = new JPanel(new GridLayout(0, 2));
		for (String key : fields.keySet()) {
			values.add(new JLabel(key));
			values.add(fields.get(key));
		}
		JButton cmdSave = new JButton("Speichern");
		cmdSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (String key : fields.keySet()) {
					config.setProperty(key, fields.get(key).getText());
				}
				// Every field is copied into config before the save, so the file gets all values
				// of this window at once.
				ConfigReader.getInstance().saveActualConfig();
				dispose();
			}
		});
		getContentPane().add(values, BorderLayout.CENTER);
		getContentPane().add(cmdSave, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}
}
