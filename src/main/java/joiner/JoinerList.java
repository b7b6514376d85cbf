package joiner;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.commons.lang.SystemUtils;

/**
 * Die Klasse JoinerList arbeitet mit einer HashMap and einem ListModel.
 * Ueber eine HashMap werden die Filenamen immer dem absolutem Path zugeordnet.
 * Das ListModel wird fuer die Verwaltung in der JList benoetigt.
 * Das Hinzufuegen von Files, Entfernen von Elementen und das leeren der Liste
 * erfolgt in diesem Modell.
 * Das selektieren von MenuItems wird immer ueber den irgendwo selektierten Menupunkt
 * ermittelt.
 * 
 */
public class JoinerList extends JScrollPane {
	private static final long serialVersionUID = -5512777251972111242L;
	private JList menuList = null;
	/**
	 * Keys are the text shown in the list, the bare file name or, for a second file of that name,
	 * its path; each key resolves to the File with its full path.
	 */
	private HashMap<String,File> menuFiles = new HashMap<String,File>();
	private DefaultListModel menuListModel = null;
	/**
	 * Static, so one count is shared by every JoinerList instance; isEmpty reads only this count,
	 * not the model.
	 */
	private static int inCounter = 0;
	private String pathString = "";
	private JPopupMenu popupmenu;
	
	
	/**
	 * Sets fixed bounds for absolute placement; the no-argument constructor leaves size and
	 * position to the layout.
	 */
	public JoinerList(int x, int y, int width, int height){
		super();
		menuListModel = new DefaultListModel();
		menuList = new JList(menuListModel);		
		menuList.setBackground(Color.BLACK);
		menuList.setForeground(Color.GREEN.brighter().brighter());
		menuList.setDragEnabled(false);
		menuList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		menuList.setAutoscrolls(true);
		this.setWheelScrollingEnabled(true);
		this.getViewport().setView(menuList);
		this.setBounds(x,y,width,height);
		initListener();
	}
	
	public JoinerList(){
		super();
		menuListModel = new DefaultListModel();
		menuList = new JList(menuListModel);		
		menuList.setBackground(Color.BLACK);
		menuList.setForeground(Color.GREEN.brighter().brighter());
		menuList.setDragEnabled(false);
		menuList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		menuList.setAutoscrolls(true);
		this.setWheelScrollingEnabled(true);
		this.getViewport().setView(menuList);
		initListener();
	}
	
	private void initListener(){
		MouseAdapter mouseAdapter = new MouseAdapter(){

			public void mouseClicked(MouseEvent e) {
				
				// DoubleClick Audiofile starten
				if (e.getClickCount() == 2) {
					// JList returns the nearest row even below the last entry, and -1 only when
					// the list is empty.
					int index = menuList.locationToIndex(e.getPoint());
					if (index > -1){
						File file = 
							menuFiles.get(menuListModel.get(index).toString());
						System.out.println("Selected File: "+file.getPath());
						playFile(file.getPath());
					} else {
						System.out.println("Double clicked on Item " + index);
					}
				}
				
				// contextmenu
				if (e.getButton() == MouseEvent.BUTTON3) {
					// Same nearest-row rule as double-click: right-clicking under the last entry
					// targets the last entry.
					int index = menuList.locationToIndex(e.getPoint());
					if (index > -1) {
						// Selects the clicked row first so that "remove" in the menu acts on it
						// through removeSelectedItem.
						menuList.setSelectedIndex(index);
						// The File is captured when the menu is built; "play" uses it even if the
						// list changes before the item is chosen.
						final File listfile = menuFiles
								.get(menuListModel.get(index).toString());
						// A new menu is built on every right-click, so no listeners pile up from
						// earlier clicks.
						popupmenu = new JPopupMenu();
						JMenuItem miPlay = new JMenuItem("play");
						miPlay.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								playFile(listfile.getPath());
							}
						});
						JMenuItem miRemove = new JMenuItem("remove");
						miRemove.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								removeSelectedItem();
							}
						});
						popupmenu.add(miPlay);
						popupmenu.add(miRemove);
						popupmenu.show(menuList, e.getX(), e.getY());
					} else {
						menuList.setSelectedIndex(index);
					}
				}
			}
		};
		menuList.addMouseListener(mouseAdapter);
	}
	
	

	/**
	 * Fuegt ein Element der Liste hinzu.
	 * @param item
	 */
	private void addItem(String item){
		
		// An empty name is not shown, but the counter below still rises.
		if (!item.equals("")) {
			
			menuListModel.addElement(item);
		}
		
		inCounter++;
	}
	
	
	/**
	 * Methode zum setzen der Hintergrundfarbe.
	 * Uebergabeparameter ist ein String ("BLACK", "WHITE", "RED", "GREEN", u.s.w.)
	 * @param farbe
	 */
	public void setListBGColor(String farbe){
		menuList.setBackground(getColorFromString(farbe));
		this.repaint();
	}
	
	/**
	 * Methode zum setzen der Schriftfarbe.
	 * Uebergabeparameter ist ein String ("BLACK", "WHITE", "RED", "GREEN", u.s.w.)
	 * @param farbe
	 */	
	public void setListFGColor(String farbe){
		menuList.setForeground(getColorFromString(farbe));
		this.repaint();
	}
	
	/**
	 * Genereische Methode, die einen Schluessselwortstring in einen echten Color
	 * Wert umwandelt.
	 * Uebergabeparameter ist ein String ("BLACK", "WHITE", "RED", "GREEN", u.s.w.)
	 * @param farbwort
	 */
	private Color getColorFromString(String farbwort) {
		// Null or any word outside the exact, case-sensitive names listed gives BLACK.
		Color farbe = Color.BLACK;
		
		if (farbwort != null){
			if (farbwort.equals("BLACK"))
				farbe = Color.BLACK;
			else if (farbwort.equals("WHITE"))
				farbe = Color.WHITE;				
			else if (farbwort.equals("GREEN"))	
				farbe = Color.GREEN;	
			else if (farbwort.equals("RED"))	
				farbe = Color.RED;	
			else if (farbwort.equals("BLUE"))
				farbe = Color.BLUE;	
			else if (farbwort.equals("GRAY"))
				farbe = Color.GRAY;
			else if (farbwort.equals("YELLOW"))
				farbe = Color.YELLOW;
		}
		
		return farbe;	
	}

	
	/**
	 * Fuegt ein File der Liste hinzu.
	 * Es wird nur der Filename in der Liste sichtbar, bei gleichem Namen der Pfad.
	 * Zugriff auf den abs. Pfad geht ueber die HashMap.
	 * @param file
	 */
	public void addFile(File file){
		// Only existing files are taken; null and missing paths are ignored without notice.
		if (file != null && file.exists()){
			// a second file of the same name is shown and kept under its path
			String name = menuFiles.containsKey(file.getName()) ? file.getPath() : file.getName();
			menuFiles.put(name, file);
			addItem(name);
		}
	}
	
	
	/**
	 * Uebergibt den String, in dem alle Files der Liste enthalten sind,
	 * unter Linux bereits escaped.
	 * Damit kann man komfortabel bei Unix/Linux direkt mit dem String arbeiten.
	 */
	public String getFilesNPathsFromList(){
        
		createPathString();
		
        return pathString;
	}
	
	
	/**
	 * Erstellt den PathString
	 */
	private void createPathString(){
		 // Rebuilt from scratch on each call, so the result always follows the current list order.
		 pathString = "";
	        
	        if ( !menuFiles.isEmpty() ){
		        
		        // Iterates the list model, not the map, so the order matches what the user sees
		        // after any moves. Each path gets a leading space; two entries give " /a/x.mp3
		        // /b/y.mp3". An empty map gives "".
		        for (int i=0; i<menuListModel.getSize();i++){
		            String element = menuListModel.get(i).toString();
		            File file = menuFiles.get(element);
		                            
		            // On Linux each path goes through JUtil.escapePathforLinux, so the string can
		            // be used directly on a shell command line.
		            if (SystemUtils.IS_OS_LINUX) {
		                //linux = escapen
	                    
	                    pathString += " " + JUtil.escapePathforLinux(file.getPath());
	                } else {
	                    //kein linux = nicht escapen
	                    pathString += " " + file.getPath();
	                }            
		        }
	        }
	}
	
	
	/**
	 * Uebergibt den Filenamen des ersten Elements der JoinerListe
	 */
	public String getFirstEntry(){
		// The list must not be empty: DefaultListModel throws ArrayIndexOutOfBoundsException for
		// index 0 then.
		return menuFiles.get(menuListModel.getElementAt(0)).getName();
	}
	
	/**
	 * Selektiert Listeneintrag und scrollt zu diesem
	 * @param itemName
	 */
	public void selectItem(String itemName){
	    
	    // The second argument makes the list scroll to the match; the explicit scroll below
	    // repeats this using the cell bounds.
	    this.menuList.setSelectedValue(itemName, true);
	    int index = this.menuList.getSelectedIndex();
	    //scroll to selected element
	    if (index > -1)
	    	this.menuList.scrollRectToVisible(this.menuList.getCellBounds(index, index));
	}
	
	
	/**
	 * Entfernt den aktuell selektierten Eintrag aus der JList.
	 * Entfernt den Eintrag aus der HashMap.
	 */
	public void removeSelectedItem(){
		
        //welchen Index hat das erste ausgewaehlte Element?
        int index = menuList.getSelectedIndex();
        System.out.println("Index = "+index);
        //selektierte Indizes
        int[] selection = menuList.getSelectedIndices();
        //Mehrfachselektion?
        boolean multiselection = selection.length > 1; 
        if ( !multiselection) System.out.println("Es wurde nur ein einzelnes Element selektiert");
        System.out.println("es wurden "+selection.length+" Einträge selektiert");
        if (multiselection) {
            for (int i = 0; i<selection.length;i++) System.out.println(i + " pos: " + selection[i]); 
            // Removes from the highest index down, so removing an entry never shifts the indices
            // still waiting in selection.
            for (int i = (selection.length-1); i>=0;i--) {
            	System.out.println("remove "+i+"tes Element ....");
                String fileNamePath = menuFiles.get(menuListModel.get(selection[i]).toString()).getPath();
                // Pattern.quote makes the path match literally; only the first occurrence is
                // removed, and its leading space stays.
                pathString = pathString.replaceFirst(Pattern.quote(fileNamePath), "");
                menuFiles.remove(menuListModel.get(selection[i]).toString());
                menuListModel.removeElementAt((selection[i]));
                inCounter--;
            }
        } else {
            // -1 means nothing is selected; then nothing is removed.
            if ( index > -1 ){
                String fileNamePath = menuFiles.get(menuListModel.get(index).toString()).getPath();
                pathString = pathString.replaceFirst(Pattern.quote(fileNamePath), "");
                menuFiles.remove(menuListModel.get(index).toString());
                menuListModel.remove(index);
                inCounter--;
                System.out.println(pathString);
                System.out.println("Es sind noch "+menuFiles.size()+" Elemente in der HashMap");
            }
        }
        
	}
	
	/**
	 * Verschiebt den aktuell selektierten Eintrag einen nach oben
	 * Bei der Moeglichkeit von Mehrfachselektionen ist vor menuList.setSelectedIndex(...) die 
	 * aktuelle Selektion zu loesen!	 
	 */
	public void moveSelectedItemUp(){
	    
	    //welchen Index hat das erste ausgewaehlte Element?
        int index = menuList.getSelectedIndex();
        System.out.println("Index = "+index);
        //selektierte Indizes
        int[] selection = menuList.getSelectedIndices();
        //Mehrfachselektion?
        boolean multiselection = selection.length > 1; 
        if ( !multiselection) System.out.println("Es wurde nur ein einzelnes Element selektiert"); 
        System.out.println("es wurden "+selection.length+" Einträge selektiert");
        if ( !multiselection ) { 
            if ( index > -1  && index != 0 ){
                // Only the model entries swap; the map needs no update because it is keyed by
                // name, not position.
                String temp = menuListModel.get(index).toString();
                System.out.println("gemerkt für move: " + temp);
                System.out.println("Files: " + menuFiles.get(temp));
                // Index 0 is excluded above, so index-1 is always a valid row.
                menuListModel.set(index,menuListModel.get((index-1)));
                menuListModel.set((index-1),temp);
                menuList.setSelectedIndex(index-1);
            }
        }             
	}
	
	
	/**
	 * Verschiebt den aktuell selektierten Eintrag einen nach unten
	 * Bei der Moeglichkeit von Mehrfachselektionen ist vor menuList.setSelectedIndex(...) die 
	 * aktuelle Selektion zu loesen!
	 */
	public void moveSelectedItemDown(){

	    //welchen Index hat das erste ausgewaehlte Element?
        int index = menuList.getSelectedIndex();
        System.out.println("Index = "+index);
        //selektierte Indizes
        int[] selection = menuList.getSelectedIndices();
        //Mehrfachselektion?
        boolean multiselection = selection.length > 1; 
        if ( !multiselection) System.out.println("Es wurde nur ein einzelnes Element selektiert");
        System.out.println("es wurden "+selection.length+" Einträge selektiert");
        if ( !multiselection ) {
            // The last row cannot move down; index+1 stays within the model.
            if ( index > -1 && index < (menuListModel.getSize()-1) ){
                String temp = menuListModel.get(index).toString();
                menuListModel.set(index, menuListModel.get(index+1));
                menuListModel.set((index+1),temp);
                menuList.setSelectedIndex(index+1);
            }
        }
        
	}
	
	
	public void clearList(){
		menuListModel.removeAllElements();
		System.out.println("ListModel isEmpty: "+menuListModel.isEmpty());

		// A fresh map replaces the old one instead of clearing it.
		menuFiles = new HashMap<String, File>();
		System.out.println("HashMap isEmpty: "+menuFiles.isEmpty());
		
		pathString = "";
		inCounter = 0;
	}
	
	
	public boolean isEmpty(){
	    if (inCounter > 0){
	        return false;
	    }
	    return true;
	}
	
	
    
    private void playFile(String path) {
    
        File file = new File(path);
        
        if ( file.exists() ){
            // The player runs in its own thread, so a mouse click or menu action does not hold
            // the Swing event thread until it exits.
            new Thread(){
                public void run(){
            try {
                // The path is escaped because the command goes through a shell, where spaces or
                // quotes would split it.
                String command = "xine -p "+JUtil.escapePathforLinux(file.getPath());
                System.out.println(command);
                // The player's output goes to the console, so no unread pipe can stop it.
                Process p = new ProcessBuilder("/bin/sh", "-c", command).inheritIO().start();
                System.out.println(p.toString());
                p.waitFor();
                // A non-zero exit status is only logged.
                if (p.exitValue()!=0){
                    System.out.println("Programm returns abnormal Status, File kann nicht wiedergegeben werden ...");
                } else {
                	System.out.println("Programm OK");
                }
                p.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
                }
            }.start();
        } else{
        	System.out.println("File konnte nicht gefunden werden");
        }
    }
	
}
