/*
 * Checks at startup that the external programs the application needs are present, and reports any
 * that are missing in one error dialog. check builds a fresh static error list, lets
 * checkUpNeededProgramms fill it for the running OS, and returns true only if the list stays
 * empty. On Linux, /usr/bin/xine must exist; on Windows, and on any other OS, no check adds an
 * error, so check returns true.
 */
package joiner;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.commons.lang.SystemUtils;

public class JoinerStartUpChecker {

	private static ArrayList<String> errorList;
	private static String systemName = "";
	
	public static boolean check(){
		
		// A new list on each call keeps messages from an earlier call out of the dialog.
		errorList = new ArrayList<String>();
		
		// check up if xine is available
		checkUpNeededProgramms();
		
		if ( !errorList.isEmpty() ){
			
			String errorOutput = "";
			
			for (String s : errorList){
				errorOutput += s + "\n";
			}
			
			JOptionPane.showMessageDialog(null, 
					errorOutput, 
					"Systembedingungen unter "+systemName+" sind nicht erfüllt", 
					JOptionPane.ERROR_MESSAGE);
		} else {
				return true;
			}
		
		// Reached only after the modal dialog has been closed.
		return false;
	}
	
	
	private static void checkUpNeededProgramms(){

        if (SystemUtils.IS_OS_LINUX) {
        	
        	systemName = "Linux";

            File xine = new File("/usr/bin/xine");
            //Testen ob xine im richtigem Unterverzeichnis liegt          
            if (xine.exists()){
            	System.out.println(" * Xine Check \t\t-----------> OK");
            } else {
            	errorList.add("Xine is not installed or the Systempath is not correct!\n" +
            			"xine should be executeable in /usr/bin/xine");
            }
            
        } else if (SystemUtils.IS_OS_WINDOWS) {
            systemName = "Windows";
        }
	}
	
}
