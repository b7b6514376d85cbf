/*
 * Shows a classpath splash image, runs joiner.JoinerDlg's main with the same arguments, then
 * disposes the splash.
 */
package joiner;

import javax.swing.ImageIcon;

public class Splasher {

	public static void main(String[] args) {

		ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource("icons/splash.gif"));
		SplashWindow.splash(icon.getImage());
		SplashWindow.invokeMain("joiner.JoinerDlg", args);
		SplashWindow.disposeSplash();
		
	}
	
}
