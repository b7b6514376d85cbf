package joiner;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Haelt die Einstellungen des Joiners, gespeichert im XML Format von java.util.Properties.
 * Es gibt eine gemeinsame Instanz, die mit create(...) angelegt wird.
 */
public class ConfigReader {

	private static final String DEFAULT_PATH = "config.xml";
	private static ConfigReader instance = null;

	private String path;
	private Properties config = new Properties();

	private ConfigReader(String path) {
		this.path = path;
		config.setProperty("JOIN_DIR", "joined/");
		config.setProperty("SAME_DIR", "NO");
		config.setProperty("AUTO_NAME", "YES");
		config.setProperty("LIST_BACKGROUND", "BLACK");
		config.setProperty("LIST_FOREGROUND", "GREEN");
	}

	/**
	 * Liest die Einstellungen aus der Datei; kann sie nicht gelesen werden, bleiben die Defaults.
	 * @param path
	 * @throws IOException
	 */
	public static void create(String path) throws IOException {
		instance = new ConfigReader(path);
		try (FileInputStream in = new FileInputStream(path)) {
			instance.config.loadFromXML(in);
		} catch (IOException e) {
			throw new IOException("Die Config " + path + " konnte nicht gelesen werden: " + e.getMessage(), e);
		}
	}

	/**
	 * Legt die Defaults an, gespeichert in config.xml.
	 */
	public static void create() {
		instance = new ConfigReader(DEFAULT_PATH);
	}

	public static ConfigReader getInstance() {
		return instance;
	}

	public String getConfigValueByKey(String key) {
		return config.getProperty(key);
	}

	public void saveNewValueByKey(String key, String value) {
		config.setProperty(key, value);
		saveActualConfig();
	}

	public void saveActualConfig() {
		try (OutputStream out = new FileOutputStream(path)) {
			config.storeToXML(out, "XL - MPG Joiner");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Properties getLoadedConfig() {
		return config;
	}
}
