package joiner;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Zeigt ein Bild in einem Fenster ohne Rahmen in der Mitte des Bildschirms,
 * solange das eigentliche Programm startet.
 */
public class SplashWindow {

	private static JWindow window = null;

	/**
	 * Zeigt das Bild als Splash an.
	 * @param image
	 */
	public static void splash(Image image) {
		window = new JWindow();
		window.getContentPane().add(new JLabel(new ImageIcon(image)));
		window.pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
		window.setVisible(true);
	}

	/**
	 * Startet die main Methode der Klasse mit den Argumenten.
	 * @param className
	 * @param args
	 */
	public static void invokeMain(String className, String[] args) {
		try {
			Class.forName(className).getMethod("main", String[].class).invoke(null, (Object) args);
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schliesst das Splash Fenster.
	 */
	public static void disposeSplash() {
		if (window != null) {
			window.dispose();
			window = null;
		}
	}
}
