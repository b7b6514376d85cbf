/*
 * Shows a window where the user collects media files in a list and joins them into one output file
 * by running an external command through /bin/sh: mencoder when WMV is selected, avimerge for AVI,
 * and cat otherwise. The constructor sets up the ConfigReader singleton first, because the menus
 * and list colours built in initialize read from it, and the window's closing handler saves it
 * back. Widgets are created on first call by their getter methods, starting from initialize. Each
 * successful join is added to a list of recent joins stored under LAST_5_JOINS, from which the
 * File menu is rebuilt, and each entry can be played with xine.
 */
package joiner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.SystemUtils;

/**
 * Each widget field starts null and is created by its getter on first call; several handlers read
 * the fields directly, so they rely on initialize having run those getters before any click can
 * happen.
 */
public class JoinerDlg extends JFrame {

	/**
	 * This is the default serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;
	private JoinerList joinerList = null;
	private JButton cmdAdd = null;
	private JButton cmdJoin = null;
	private JButton cmdUp = null;
	private JButton cmdDown = null;
	private Panel pnlButtons = null;
	private JButton cmdRemove = null;
	private JButton cmdRemoveAll = null;
	private JMenuBar jJMenuBar = null;
	private JMenu mnuFile = null;
	private JMenu mnuEdit = null;
	private JMenuItem mnuiOpen = null;
	private JMenu mnuiLastJoins = null;
	private JMenuItem mnuiExit = null;
	private JMenuItem mnuiConfig = null;
	private JMenuItem mnuiReload = null;
	/**
	 * Read by catFiles; the chkForce mouse handler keeps it equal to the checkbox state.
	 */
	private boolean force = false;
	private JCheckBox chkForce = null;
	/**
	 * Directory the file chooser was last left in; null until the first dialog closes, after which
	 * it takes precedence over the stored LAST_DIR and also forms the output directory when
	 * SAME_DIR is YES.
	 */
	private String actualPath = null;
	private JPanel pnlMedia = null;
	private JRadioButton rbMpg = null;
	private JRadioButton rbAvi = null;
	private JRadioButton rbWMV = null;
    private JComboBox cboFrames = null;
        /**
         * Groups the three media radio buttons so that selecting one clears the others; the
         * selected one decides both the file filter and the join command.
         */
        private ButtonGroup rggMedia = new ButtonGroup();

    /**
     * A relative path, so it is resolved against the process working directory.
     */
    private static final String CONFIG_PATH = "config.xml";	
	private Console console;
	/**
	 * Recent join paths, each stored with a trailing ';'; non-null entries are packed from index
	 * 0, and once all 11 slots are full the oldest at index 0 is dropped for each new one.
	 */
	private String[] lastJoins = new String[11];

	/**
     * This is the default constructor
     * @throws HeadlessException
     */
    public JoinerDlg() throws HeadlessException {
        super();
        
        // The config must exist before initialize, because building the File menu reads
        // LAST_5_JOINS and reloadConfig reads the list colours through ConfigReader.getInstance().
        try {
            if (new File(CONFIG_PATH).exists())
                ConfigReader.create(CONFIG_PATH);
            else
                ConfigReader.create();
        } catch (IOException e) {
            // A failure to read the config is only shown to the user; construction carries on.
            JOptionPane.showMessageDialog(this, e.getMessage());                
        }  
        
		initialize();

		//save the config when the window is closing
		this.addWindowListener(new WindowListener() {
			public void windowOpened(WindowEvent ev) {}
			public void windowIconified(WindowEvent ev) {}
			public void windowDeiconified(WindowEvent ev) {}
			public void windowDeactivated(WindowEvent ev) {}
			public void windowClosing(WindowEvent ev) {				
				// Runs before the JVM exits: processWindowEvent passes the closing event to the
				// superclass, which delivers it to this listener, and only then calls System.exit.
				ConfigReader.getInstance().saveActualConfig();
			}
			public void windowClosed(WindowEvent ev) {}
			public void windowActivated(WindowEvent ev) {}
		});
		
	}

	/**
	 * This method initializes joinerList	
	 * 	
	 * @return joiner.JoinerList	
	 */
	private JoinerList getJoinerList() {
		if (joinerList == null) {
			joinerList = new JoinerList();
		}
		return joinerList;
	}

	/**
	 * This method initializes cmdAdd	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCmdAdd() {
		if (cmdAdd == null) {
			cmdAdd = new JButton();
			cmdAdd.setName("cmdAdd");
			cmdAdd.setText("Add File");
			cmdAdd.setToolTipText("click to addFiles to the Joining-List");
			cmdAdd.setSelected(true);
			cmdAdd.setSize(85, 25);
			cmdAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// Same action as the Open menu item.
					openAddFiles();
				}
			});
		}
		return cmdAdd;
	}

	/**
	 * This method initializes cmdJoin	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCmdJoin() {
		if (cmdJoin == null) {
			cmdJoin = new JButton();
			cmdJoin.setText("Join");
			cmdJoin.setPreferredSize(new Dimension(100, 25));
			cmdJoin.setMnemonic(KeyEvent.VK_UNDEFINED);
			cmdJoin.setToolTipText("Join the files in List to one bigger file");
			cmdJoin.setName("cmdJoin");
			cmdJoin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                    joinFiles();
				}
			});
		}
		return cmdJoin;
	}

	/**
	 * This method initializes cmdUp	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCmdUp() {
		if (cmdUp == null) {
			cmdUp = new JButton();
			cmdUp.setText("^");
			cmdUp.setPreferredSize(new Dimension(25, 25));
			cmdUp.setMnemonic(KeyEvent.VK_UNDEFINED);
			cmdUp.setToolTipText("move selected Entry up - only single Select works");
			cmdUp.setName("cmdUp");
			cmdUp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("Button Up was pressed");
					// Uses the field directly; it is set when getJContentPane runs in initialize,
					// before the button can be clicked.
					joinerList.moveSelectedItemUp();
				}
			});
		}
		return cmdUp;
	}

	/**
	 * This method initializes cmdDown	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCmdDown() {
		if (cmdDown == null) {
			cmdDown = new JButton();
			cmdDown.setText("v");
			cmdDown.setPreferredSize(new Dimension(25, 25));
			cmdDown.setMnemonic(KeyEvent.VK_UNDEFINED);
			cmdDown.setToolTipText("move selected Entry down - only single Select works");
			cmdDown.setName("cmdDown");
			cmdDown.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("Button Down was pressed");
                    joinerList.moveSelectedItemDown();
				}
			});
		}
		return cmdDown;
	}

    /**
     * This method initializes cboFrames    
     *  
     * @return javax.swing.JComboBox 
     */
    private JComboBox getCboFrames() {
        if (cboFrames == null) {
            // Frame rates on offer; the selected value is passed as -ofps to mencoder, so it only
            // affects WMV joins.
            Integer[] content = {25,40,55};
            cboFrames = new JComboBox(content);
            cboFrames.setSelectedIndex(0);

            cboFrames.setToolTipText("If the Output is creepy, try higher Framerate for joining");
            cboFrames.setName("cboFrames");

        }
        return cboFrames;
    }

	/**
	 * This method initializes pnlButtons	
	 * 	
	 * @return java.awt.Panel	
	 */
	private Panel getPnlButtons() {
		if (pnlButtons == null) {
			pnlButtons = new Panel();
			// The nested getPnlButtons call returns the panel already stored on the line above, so
			// it does not recurse further.
			pnlButtons.setLayout(new BoxLayout(getPnlButtons(), BoxLayout.Y_AXIS));
			pnlButtons.add(getCmdAdd(), null);
			pnlButtons.add(getCmdUp(), null);
			pnlButtons.add(getCmdDown(), null);
			pnlButtons.add(getCmdRemove(), null);
			pnlButtons.add(getCmdRemoveAll(), null);
			pnlButtons.add(getCmdJoin(), null);
			pnlButtons.add(getChkForce(), null);
            pnlButtons.add(getCboFrames(),null);            
		}
		return pnlButtons;
	}

	/**
	 * This method initializes cmdRemove	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCmdRemove() {
		if (cmdRemove == null) {
			cmdRemove = new JButton();
			cmdRemove.setText("Remove");
			cmdRemove.setMnemonic(KeyEvent.VK_UNDEFINED);
			cmdRemove.setPreferredSize(new Dimension(85, 25));
			cmdRemove.setSize(85, 25);
			cmdRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("Button Remove was pressed");
					removeSelectedFiles();
				}
			});
		}
		return cmdRemove;
	}

	/**
	 * This method initializes cmdRemoveAll	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCmdRemoveAll() {
		if (cmdRemoveAll == null) {
			cmdRemoveAll = new JButton();
			cmdRemoveAll.setText("RemoveAll");
			cmdRemoveAll.setPreferredSize(new Dimension(100, 25));
			cmdRemoveAll.setToolTipText("Removes everything from List");
			cmdRemoveAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					clearList();
				}
			});
		}
		return cmdRemoveAll;
	}

	/**
	 * This method initializes jJMenuBar	
	 * 	
	 * @return javax.swing.JMenuBar	
	 */
	private JMenuBar getJJMenuBar() {
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			jJMenuBar.add(getMnuFile());
			jJMenuBar.add(getMnuEdit());
		}
		return jJMenuBar;
	}

	/**
	 * This method initializes mnuFile	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getMnuFile() {
		if (mnuFile == null) {
			mnuFile = new JMenu();
			mnuFile.setText("Datei");
			mnuFile.add(getMnuiOpen());
			mnuFile.add(getMnuiLastJoins());
			mnuFile.add(new JPopupMenu.Separator());
			mnuFile.add(getMnuiExit());
		}
		return mnuFile;
	}

	/**
	 * This method initializes mnuEdit	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getMnuEdit() {
		if (mnuEdit == null) {
			mnuEdit = new JMenu();
			mnuEdit.setText("Bearbeiten");
			mnuEdit.add(getMnuiConfig());
			mnuEdit.add(getMnuiReloadConfig());
		}
		return mnuEdit;
	}

    /**
     * This method initializes mnuiReload   
     *  
     * @return javax.swing.JMenuItem    
     */
    private JMenuItem getMnuiReloadConfig() {
        if (mnuiReload == null) {
            mnuiReload = new JMenuItem();
            mnuiReload.setText("Reload Config");
            mnuiReload.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    reloadConfig();
                }
            });
        }
        return mnuiReload;
    }

	/**
	 * This method initializes mnuiOpen	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getMnuiOpen() {
		if (mnuiOpen == null) {
			mnuiOpen = new JMenuItem();
			mnuiOpen.setText("Öffnen");
			mnuiOpen.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openAddFiles();
				}
			});
		}
		return mnuiOpen;
	}

	/**
	 * Builds a new mnuiLastJoins menu from the stored last joins
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getMnuiLastJoins() {
		// Unlike the other getters this builds a new menu on every call, so resetMenu can swap the
		// old one for a current copy.
		mnuiLastJoins = new JMenu("letzte joins");
		// Refills lastJoins from the stored config string before any item is made.
		readLastJoins();
		// Because entries are packed from index 0, a null first slot means there are none, and
		// only the separator and delete item are added.
		if (lastJoins != null && lastJoins[0] != null){
			
			for (int i = 0; i < lastJoins.length; i++) {			
				if (lastJoins[i] !=  null){
					//remove ";" for textoutput
					final String entry = lastJoins[i].substring(0, lastJoins[i].lastIndexOf(';'));
					// The label is the entry with its trailing ';' stripped, e.g.
					// /videos/a_joined.mpg; becomes /videos/a_joined.mpg, and that same text is
					// the path handed to playFile.
					JMenuItem lastJoin = new JMenuItem(entry);
					lastJoin.addActionListener(
						new ActionListener(){
							public void actionPerformed(ActionEvent e){
								playFile(entry);					
							}
					});
					mnuiLastJoins.add(lastJoin);
				}						
			}
		}
		//delete last Joins
		mnuiLastJoins.add(new JPopupMenu.Separator());
		JMenuItem deleteLastJoins = new JMenuItem("delete last joins");
		deleteLastJoins.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// Storing an empty string makes readLastJoins leave every slot null, so
						// the rebuilt menu shows only this item.
						ConfigReader.getInstance().saveNewValueByKey("LAST_5_JOINS", "");
						resetMenu();			
					}
			});					
		mnuiLastJoins.add(deleteLastJoins);

		return mnuiLastJoins;		
	}
	

	/**
	 * plays Files with external Programm (xine)
	 * @param path
	 */
	private void playFile(String path){
			
	   	// A missing file only produces a console message; no player is started.
	   	File f = new File(path);
		if (!f.exists()){
			System.out.println("File konnte nicht gefunden werden");
		}else{
			// The thread waits for the player, so the Swing event thread stays free while the
			// video runs.
			new Thread(){ // the player runs beside the window
				public void run(){
			try {
				// The path is escaped because sh parses the command, where spaces or special
				// characters would otherwise split or change it.
				String cmd = "xine -p "+JUtil.escapePathforLinux(f.getPath());
				System.out.println(cmd);
		       	Process p = new ProcessBuilder("/bin/sh","-c",cmd).inheritIO().start(); // its output goes to the console
		       	System.out.println(p.toString());
				// exitValue is read after waitFor, when it is defined; a non-zero value is only
				// logged.
				p.waitFor();
				if(p.exitValue() != 0){
					System.out.println("Programm returns abnormal Status, File kann nicht wiedergegeben werden ...");							
				}else{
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
		}
			
	}
	
	
	/**
	 * This method initializes mnuiConfig	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getMnuiConfig() {
		if (mnuiConfig == null) {
			mnuiConfig = new JMenuItem();
			mnuiConfig.setText("Einstellungen");
			mnuiConfig.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openConfig();
				}
			});
		}
		return mnuiConfig;
	}

	/**
	 * This method initializes mnuiExit	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getMnuiExit() {
		if (mnuiExit == null) {
			mnuiExit = new JMenuItem();
			mnuiExit.setText("Beenden");
			mnuiExit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.exit(0);
				}
			});
		}
		return mnuiExit;
	}

	/**
	 * This method initializes chkForce	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getChkForce() {
		if (chkForce == null) {
			chkForce = new JCheckBox();
			chkForce.setText("--force");
			chkForce.setToolTipText("set this to force the joining progress");
			
			// Starts unchecked, matching the initial false of force.
			chkForce.setSelected(force);
			
			chkForce.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// Flipping the field on release and then setting the box from it keeps force
					// and the visible state equal after each mouse click.
					force = !force;
					chkForce.setSelected(force);
					System.out.println(chkForce.isSelected());
				}
			});
		}
		return chkForce;
	}

    /**
     * This method initializes pnlMedia   
     *  
     * @return javax.swing.JPanel   
     */
    private JPanel getPnlMedia() {
        if (pnlMedia == null) {
            pnlMedia = new JPanel();
            pnlMedia.setLayout(new BorderLayout());
            pnlMedia.add(getRbMpg(), BorderLayout.NORTH);
            pnlMedia.add(getRbAvi(), BorderLayout.WEST);
            pnlMedia.add(getRbWmv(), BorderLayout.SOUTH);
            // Added after the getters above ran, so all three fields exist here.
            rggMedia.add(rbMpg);
            rggMedia.add(rbAvi);
            rggMedia.add(rbWMV);
        }
        return pnlMedia;
    }

    /**
     * This method initializes rbWMV    
     *  
     * @return javax.swing.JRadioButton 
     */
    private JRadioButton getRbWmv() {
        if (rbWMV == null) {
            rbWMV = new JRadioButton();
            rbWMV.setToolTipText("Select this to join WMV-files");
            rbWMV.setName("rbWMV");
            rbWMV.setMnemonic(KeyEvent.VK_UNDEFINED);
            rbWMV.setText("WMV");
        }
        return rbWMV;
    }

    /**
     * This method initializes rbMpg    
     *  
     * @return javax.swing.JRadioButton 
     */
    private JRadioButton getRbMpg() {
        if (rbMpg == null) {
            rbMpg = new JRadioButton();
            rbMpg.setToolTipText("Select this to join MPG-files");
            // Preselected, so a media type is chosen from the start and openAddFiles gets an MPG
            // filter by default.
            rbMpg.setSelected(true);
            rbMpg.setName("rbMpg");
            rbMpg.setMnemonic(KeyEvent.VK_UNDEFINED);
            rbMpg.setText("MPG");
        }
        return rbMpg;
    }

    /**
     * This method initializes rbAvi    
     *  
     * @return javax.swing.JRadioButton 
     */
    private JRadioButton getRbAvi() {
        if (rbAvi == null) {
            rbAvi = new JRadioButton();
            rbAvi.setToolTipText("Select this to joind AVI-files");
            rbAvi.setMnemonic(KeyEvent.VK_UNDEFINED);
            rbAvi.setName("rbAvi");
            rbAvi.setText("AVI");
        }
        return rbAvi;
    }

	/**
	 * @param args
	 */
	public static void main(String[] args) {
        // The window is only created when the startup check returns true.
        if (JoinerStartUpChecker.check()){
            new JoinerDlg().setVisible(true);
        }
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        this.setSize(534, 330);
        // Loaded through the system class loader, so icons/xlLogo.gif must be on the classpath.
        this.setIconImage(new ImageIcon(ClassLoader.getSystemResource("icons/xlLogo.gif")).getImage());
        this.setTitle("XL - MPG Joiner");
        this.setJMenuBar(getJJMenuBar());
        //get Screensize and put the frame into the middle of the screen
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame: on a 1920x1080 screen with the 534x330 size set above, the location
        // is (960-267, 540-165) = (693, 375). setSize must come first, since getWidth and
        // getHeight are read here.
        int centerX = screen.width / 2;
        int centerY = screen.height / 2;
        this.setLocation(centerX - getWidth() / 2, centerY - getHeight() / 2);

        // The process still ends on close, because processWindowEvent calls System.exit after the
        // superclass has handled this operation.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The content pane creates joinerList and the media buttons, which reloadConfig and the
        // button handlers use through their fields.
        this.setContentPane(getJContentPane());

        // Applies the configured list colours to the freshly built list.
        reloadConfig();
    }

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 1;
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			// The list takes cell (0,0) and fills it both ways with weight 1, so it gets all extra
			// space when the window grows; the button panel sits at (1,0) and the media choice
			// below it at (1,1).
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getJoinerList(), gridBagConstraints2);
			jContentPane.add(getPnlButtons(), gridBagConstraints1);
			jContentPane.add(getPnlMedia(), gridBagConstraints);
		}
		return jContentPane;
	}

	/**
	 * opens a JFileChooser and add the Files to the List
	 */
	public void openAddFiles(){
        this.repaint();
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
	
		//set filter to the selected media type
        if (rbMpg.isSelected()){
        // The filter follows whichever media button is selected; rggMedia allows only one at a
        // time.
        FileFilter mpgFilter = new FileFilter(){
            public boolean accept(File f) {
                // Directories are accepted so the user can still navigate into folders.
                if (f.isDirectory())
                    return true;
                else if (f.getName().toLowerCase().endsWith(".mpg"))
                    return true;
                else
                    return false;                        
            }
            public String getDescription(){
                return "Mpg - files";
            }                    
        };
        chooser.setFileFilter(mpgFilter);
        }else{
            if (rbAvi.isSelected()){
                FileFilter aviFilter = new FileFilter(){
                    public boolean accept(File f) {
                        if (f.isDirectory())
                            return true;
                        else if (f.getName().toLowerCase().endsWith(".avi"))
                            return true;
                        else
                            return false;                        
                    }
                    public String getDescription(){
                        return "avi - files";
                    }                    
                };
                chooser.setFileFilter(aviFilter);        
            }else if (rbWMV.isSelected()){
                FileFilter wmvFilter = new FileFilter(){
                    public boolean accept(File f) {
                        // WMV mode also accepts .mpeg files, and all of them are handed to
                        // mencoder.
                        if (f.isDirectory())
                            return true;
                        else if (f.getName().toLowerCase().endsWith(".wmv") ||
                                f.getName().toLowerCase().endsWith(".mpeg"))
                            return true;
                        else
                            return false;                        
                    }
                    public String getDescription(){
                        return "wmv/mpeg - files";
                    }                    
                };
                chooser.setFileFilter(wmvFilter);
            }
        }

        //set the actual Path
		if (actualPath != null){
            // The directory from this session wins; the stored LAST_DIR is only used before the
            // first dialog of this run.
            chooser.setCurrentDirectory(new File(actualPath));
		}else{
			String lastDir = ConfigReader.getInstance().getConfigValueByKey("LAST_DIR");
			if (lastDir != null)
				chooser.setCurrentDirectory(new File(lastDir));
		}		
		
		//Open File Dialog
		chooser.showOpenDialog(this);

		// If the dialog is cancelled the selection is an empty array, so nothing is added, but the
		// current directory is still remembered and saved as LAST_DIR.
		File[] aFilen = chooser.getSelectedFiles();
		actualPath = chooser.getCurrentDirectory().getPath();
		ConfigReader.getInstance().saveNewValueByKey("LAST_DIR", actualPath);

		// add Files to list
		for (int i=0; i < aFilen.length; i++) {
			// Uses the field set by getJContentPane in initialize.
			joinerList.addFile(aFilen[i]);
		}
	}
	
	/**
	 * Builds the output path: directory from JOIN_DIR, or actualPath + /joined/ when SAME_DIR is
	 * YES, or joined/ when neither gives one; name typed by the user when AUTO_NAME is NO,
	 * otherwise the first list entry without its extension; then _joined and the first entry's
	 * extension. Example: with first entry clip.mpg and base joined/ it gives
	 * joined/clip_joined.mpg, or joined/clip_joined1.mpg, joined/clip_joined2.mpg and so on while
	 * the earlier names exist.
	 */
	private String getnewFilename(){
        //getting the Basedir for the joined file
		String baseDir = ConfigReader.getInstance().
                            getConfigValueByKey("JOIN_DIR");
		String newFileName = null;

		//use actualPath if sameDir is on
		if (ConfigReader.getInstance().
                getConfigValueByKey("SAME_DIR").
                equalsIgnoreCase("YES")){

			baseDir = actualPath+"/joined/";
		}
		
		if (baseDir == null)
			baseDir = "joined/";
    
        //creating the basedir
		File new_dir = new File(baseDir);
		if (new_dir.exists() && new_dir.isDirectory()){
			System.out.println("Jupp "+ new_dir.getName()+ " ist da");   
      }else{
          // mkdir creates only the last level of baseDir, so its parent must already exist.
          new_dir.mkdir();
      }

        if (ConfigReader.getInstance().
                getConfigValueByKey("AUTO_NAME").
                equalsIgnoreCase("NO"))
        {
            // Cancelling returns null and an empty entry returns "", and either one makes the code
            // below use the first list entry's name instead.
            newFileName = JOptionPane.showInputDialog(this,"Filenamen ohne Endung eingeben ...", 
                    "File benennen", JOptionPane.INFORMATION_MESSAGE);                            
        }

        // fall back to the name of the first file in the list
		if (newFileName == null || newFileName.equals(""))
			newFileName = joinerList.
                        getFirstEntry().
                        substring(0, joinerList.getFirstEntry().lastIndexOf('.'));
		
		// The extension keeps its dot, e.g. .mpg from clip.mpg.
		String endung = joinerList.getFirstEntry().substring(joinerList.getFirstEntry().lastIndexOf('.'));
		if (endung.equals(".wmv"))
			endung = ".avi"; // mencoder writes an avi
		String joinedFile = baseDir+newFileName+"_joined"+endung;		
		System.out.println("NewFile: "+joinedFile);
				
		File fJoinedFile = new File(joinedFile);
		if (fJoinedFile.exists()){
			System.out.println("Das file "+joinedFile+" existiert bereits!");
			int i = 1;

			joinedFile = baseDir+newFileName+"_joined"+i+endung;
			fJoinedFile = new File(joinedFile);

			// Numbering starts at 1 and counts up until a name is found that does not exist yet.
			while (fJoinedFile.exists()){
				i++;
				joinedFile = baseDir+newFileName+"_joined"+i+endung;
				System.out.println(joinedFile);			
				fJoinedFile = new File(joinedFile);
			}
		}else{
			System.out.println("File wird zumerstenmal erstellt!");
		}

		// On Linux the path is escaped for sh, so callers put it straight into their command
		// strings; joinFiles removes the escapes again before checking the file.
		if (SystemUtils.IS_OS_LINUX){
			joinedFile = JUtil.escapePathforLinux(joinedFile);
		}

		return joinedFile;
	}

	/**
	 * Reads the error stream in a thread of its own, beside the output, so that a full
	 * error pipe cannot stop the joining program.
	 */
	private Thread readErrorsBeside(final BufferedReader error){
		Thread errorReader = new Thread(){
			public void run(){
				String lineErr = null;
				try {
					while ((lineErr = error.readLine()) != null) {
						System.err.println(lineErr); //local output
					}
				} catch (IOException io){io.printStackTrace();}
			}
		};
		// Started before the caller reads stdout, so both pipes are drained at once; callers join
		// this thread before waitFor so every error line is printed.
		errorReader.start();
		return errorReader;
	}

	/**
	 * Runs mencoder on the whole list and returns its exit code; val stays 0 when the process
	 * cannot be started or the wait is interrupted.
	 */
	private int joinWithMencoder(String joinedFile){

		int val = 0;
		
		// The combo box holds Integer values, so toString gives e.g. 25.
		String fps = cboFrames.getSelectedItem().toString();
		// the command is run through sh
		String mencstart = "mencoder -oac copy -ovc copy -ofps "+fps+" -o "; //newfile, inputfiles

		Process p;
		try {
			Runtime r = Runtime.getRuntime();
			
			// With 25 selected the command reads mencoder -oac copy -ovc copy -ofps 25 -o
			// joined/clip_joined.avi followed by the file paths from the list.
			String cmd = mencstart + joinedFile +" "+joinerList.getFilesNPathsFromList()+ "\n";
			String[] a = {"/bin/sh","-c",cmd}; 
	       	System.out.println(cmd);
	       	p = r.exec(a);

			// osConsole Output
		    // associate input stream from subprocess with local buffer
		    BufferedReader reader = new BufferedReader (new InputStreamReader(p.getInputStream()));
		    // associate error stream from subprocess with local buffer
		    BufferedReader error = new BufferedReader (new InputStreamReader(p.getErrorStream()));
		    Thread errorReader = readErrorsBeside(error);

			String lineOut = null;

		    // Reading stdout to its end keeps the process from blocking on a full output pipe; the
		    // loop ends when mencoder closes the stream.
		    while ((lineOut = reader.readLine()) != null) {
		      System.out.println(lineOut); //local output
		    }

			try {
				// Waiting for the error reader first ensures all error output is printed before
				// the exit code is returned.
				errorReader.join();
				p.waitFor();
				val = p.exitValue();
			} catch (InterruptedException ex) {ex.printStackTrace();}
		}catch (IOException io){io.printStackTrace();}
		
		return val;
	}

	/**
	 * Same flow as joinWithMencoder, with avimerge taking the inputs after -i and the target after
	 * -o; val likewise stays 0 when starting or waiting fails.
	 */
	private int joinWithAviMerge(String joinedFile){
		int val = 0;
		
		String afmstart = "avimerge ";
		Process p;		
		try {
			String cmd;
			Runtime r = Runtime.getRuntime();
			
				cmd = afmstart + " -i "+ 
				        joinerList.getFilesNPathsFromList()+
				        " -o "+ joinedFile +";";

			String[] a = {"/bin/sh","-c",cmd}; 
	       	System.out.println(cmd);
		    p = r.exec(a);
		    BufferedReader reader = new BufferedReader (new InputStreamReader(p.getInputStream()));
		    BufferedReader error = new BufferedReader (new InputStreamReader(p.getErrorStream()));
		    Thread errorReader = readErrorsBeside(error);

			String lineOut = null;
		    while ((lineOut = reader.readLine()) != null) {
		      System.out.println(lineOut); //local output
		    }
			try {
				errorReader.join();
				p.waitFor();
				val = p.exitValue();
			} catch (InterruptedException ex) {ex.printStackTrace();}
		} catch (IOException ex) {
		    ex.printStackTrace();
		}
		
		return val;
	}
	
	/**
	 * Concatenates the MPG files byte for byte through sh output redirection; none of the process
	 * streams is read, and val stays 0 if starting or waiting fails.
	 */
	private int catFiles(String joinedFile){
		int val = 0;
		
			String cmds = "cat ";
			Process p;
			try {		
					Runtime r = Runtime.getRuntime();
				String cmd = cmds +joinerList.getFilesNPathsFromList()+" > "+ joinedFile +";";
				
				// The array captures cmd as it is now; assigning cmd again below does not change
				// it.
				String[] a = {"/bin/sh","-c",cmd}; 

				//--force only changes the printed command
				if(force){
					System.out.println("Joining should be forced");
					cmd = cmds +joinerList.getFilesNPathsFromList()+" > "+ joinedFile +";"+" --force";
				}
				else{
					System.out.println("Joining should NOT be forced");
				}
		       	System.out.println(cmd);
				
		       	p = r.exec(a);
				try {
					p.waitFor();
					val = p.exitValue();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		return val;
	}

	/**
	 * Only logs when the list is empty. Otherwise it picks the join command from the selected
	 * media button and, on exit code 0, checks that the output file exists before recording it in
	 * the recent joins and opening FinishDlg.
	 */
	public void joinFiles(){	
		
		
		int exitVal = 0;
				
		if (joinerList.isEmpty() == false){

			String joinedFile = getnewFilename();

			// getnewFilename already turns a .wmv extension into .avi; this applies the same
			// change to the returned path.
			if (joinedFile.endsWith(".wmv")){
				joinedFile = joinedFile.replace(".wmv",".avi");
			}
			
			// rggMedia keeps one button selected, so cat is used whenever neither WMV nor AVI is
			// chosen.
			if (rbWMV.isSelected()){
//				for WMV
				exitVal = joinWithMencoder(joinedFile);						
			}else if(rbAvi.isSelected()){
//                for AVI
				exitVal=joinWithAviMerge(joinedFile);
			}else{	 // for MPG
				exitVal=catFiles(joinedFile);
			}
						
			
			if(exitVal != 0){
				System.out.println("Programm returns abnormal Status");
						
			}else{
				System.out.println("Programm OK");

				// The path was escaped for sh; the File check needs the plain path.
				joinedFile = JUtil.removeEscapes(joinedFile);
						
				File f = new File(joinedFile);
				System.out.println("wurde erstellt ... "+f.getPath());
				if (f.exists()){
					String message = "Das File "+f.getName()+" wurde im Ordner /joined erstellt!";
					System.out.println(message);		
					// Only paths of files that exist are stored as recent joins.
					addLastJoin(f.getPath());
					new FinishDlg(this,joinedFile, joinerList.getFilesNPathsFromList(), message, console).setVisible(true);						
					
				}else{
					System.out.println("Das File wurde nicht erstellt!");
				}		
			}
		}else{
			System.out.println("Es sind keine Files in der Liste.");
		}
	}

	public void removeSelectedFiles(){
		// With an empty list the call only logs and nothing is removed.
		if (joinerList.isEmpty() == false){
			joinerList.removeSelectedItem();
		
		}else{
			System.out.println("Es sind keine Files in der Liste.");
			System.out.println("... somit kann nichts removed werden!");
		}
	}

	
    /**
     * Lets the superclass run the close operation and the window listeners, including the config
     * save, before ending the whole JVM on closing.
     */
    protected void processWindowEvent( WindowEvent e ) {
       super.processWindowEvent( e );
       if( e.getID( ) == WindowEvent.WINDOW_CLOSING ) {
          System.exit( 0 );
       }
    }
    
    public void clearList(){
        joinerList.clearList();
    }
    
    private void openConfig(){
        new ConfigRGui(ConfigReader.getInstance().getLoadedConfig()).setVisible(true);        
    }

	/**
	 * Rebuilds lastJoins from the ';'-separated LAST_5_JOINS value, skipping entries that are the
	 * text null and packing the rest from index 0. Example: a.mpg;null;b.mpg gives slots a.mpg;
	 * and b.mpg; with all other slots null.
	 */
	private void readLastJoins() {
		String strLastJoins = ConfigReader.getInstance().getConfigValueByKey("LAST_5_JOINS");   		
		// A fresh array, so entries from the previous read do not linger.
		lastJoins = new String[11];

		if (strLastJoins != null && !strLastJoins.equals("")){
			String[] s = strLastJoins.split(";");
			int j = 0;
			for (int i = 0; i < s.length; i++) {
				if (i > 11)
					break;
				if (!s[i].equals("null")){
					lastJoins[j] = s[i]+";";
					j++;
				}
			}
		}		
	}
	
	
    
	/**
	 * Puts the new path into the first free slot, or, when all 11 are taken, shifts every entry
	 * down one and writes it to the last slot. It then saves all non-null entries joined together,
	 * e.g. a.mpg;b.mpg;, and rebuilds the menu.
	 */
	private void addLastJoin(String entry){	

		String entryString = entry +";";

		if (lastJoins == null && lastJoins.length == 0){
			lastJoins = new String[11];
			lastJoins[0] = entryString;
		}else{
			
			// getlastJoindIndex returns 11 only when no slot is free.
			if(getlastJoindIndex() == lastJoins.length){
				inputnewLastJoin(entryString);
			}else{
				lastJoins[getlastJoindIndex()] = entryString;
			}
		}			
			
		//reset Config		
		String entries = "";
		for (int i = 0; i < lastJoins.length; i++) {
			if (lastJoins[i] != null)
				entries += lastJoins[i];
		}
			
		ConfigReader.getInstance().saveNewValueByKey(
				"LAST_5_JOINS",
				entries);		

		// Must come after the save, because the rebuilt menu reads LAST_5_JOINS again rather than
		// this array.
		resetMenu();			
	}

	private void resetMenu(){
		// Index 1 puts the rebuilt menu back right after the Open item, where getMnuFile first
		// placed it.
		mnuFile.remove(mnuiLastJoins);
		mnuFile.add(getMnuiLastJoins(),1);
	    // validate and repaint make the replaced menu show up.
	    validate();
	    repaint();				
	}
	
	/**
	 * Returns the first null index, or lastJoins.length (11) when every slot holds an entry.
	 */
	private int getlastJoindIndex(){
		int i;
		for (i = 0; i < lastJoins.length; i++) {
			if (lastJoins[i] == null)
				return i;
		}
		return i;
	}
    
	private void inputnewLastJoin(String entryString){
		// Shifts every entry one place toward index 0, dropping the oldest at index 0; e.g. slots
		// a to k become b to k followed by the new entry.
		for (int i = 0; i < lastJoins.length-1; i++) {
			lastJoins[i] = lastJoins[i+1];		
		}
		
		lastJoins[lastJoins.length-1] = entryString;				
	}

    /**
     * Applies the configured list colours; initialize calls it too, so joinerList must already
     * exist.
     */
    public void reloadConfig() {
        joinerList.setListBGColor(ConfigReader.getInstance().getConfigValueByKey("LIST_BACKGROUND"));
        //set fontcolor of the list
        joinerList.setListFGColor(ConfigReader.getInstance().getConfigValueByKey("LIST_FOREGROUND"));
        this.repaint();
        
    }

	
}
