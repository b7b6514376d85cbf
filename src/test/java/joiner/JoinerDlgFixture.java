package joiner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens the main window on default settings in the test's working directory, with a folder for
 * the files to join, and finds the window's parts as a user would: by their text.
 */
public abstract class JoinerDlgFixture {

	static {
		// load MouseEvent before any window is open: loading it takes the AWT lock, and a test
		// thread doing so while X events arrive can deadlock with the toolkit thread
		MouseEvent.getMouseModifiersText(0);
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File dir;
	protected JoinerDlg dlg;
	protected JoinerList list;
	protected JList<?> jlist;

	@Before
	public void openDlg() throws IOException {
		for (String name : new String[] {"config.xml", "joined", "xine.args"})
			delete(new File(name));
		dir = tmp.newFolder("my film's (1)");
		dlg = new JoinerDlg();
		dlg.setVisible(true);
		list = find(dlg, JoinerList.class, null);
		list.clearList(); // the entry count is shared by every list
		jlist = (JList<?>) list.getViewport().getView();
	}

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			if (w.isShowing())
				w.dispose();
	}

	static void delete(File f) {
		if (f.isDirectory())
			for (File child : f.listFiles())
				delete(child);
		f.delete();
	}

	protected File file(String name, String content) throws IOException {
		return Files.write(new File(dir, name).toPath(), content.getBytes()).toFile();
	}

	protected File sample(String resource, String name) throws IOException {
		try (InputStream in = getClass().getResourceAsStream("/" + resource)) {
			Files.copy(in, new File(dir, name).toPath());
		}
		return new File(dir, name);
	}

	protected void click(String text) {
		find(dlg, AbstractButton.class, text).doClick();
	}

	protected List<Object> entries() {
		List<Object> entries = new ArrayList<Object>();
		for (int i = 0; i < jlist.getModel().getSize(); i++)
			entries.add(jlist.getModel().getElementAt(i));
		return entries;
	}

	/** Right-clicks the entry and chooses the item of the context menu. */
	protected void contextMenu(int index, String item) throws ReflectiveOperationException {
		Point p = jlist.indexToLocation(index);
		jlist.dispatchEvent(new MouseEvent(jlist, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK,
				p.x, p.y, 1, true, MouseEvent.BUTTON3));
		Field popup = JoinerList.class.getDeclaredField("popupmenu");
		popup.setAccessible(true);
		find((JPopupMenu) popup.get(list), AbstractButton.class, item).doClick();
	}

	/** "Add File", then chooses the files in the file chooser that it opens. */
	protected JFileChooser addThroughChooser(final File... files) throws Exception {
		SwingUtilities.invokeLater(() -> dlg.openAddFiles());
		final JFileChooser chooser = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, JFileChooser.class, null) != null)
					return find(w, JFileChooser.class, null);
			return null;
		});
		SwingUtilities.invokeAndWait(() -> {
			chooser.setCurrentDirectory(dir);
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		});
		waitFor(() -> entries().size() >= files.length);
		return chooser;
	}

	static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** The arguments of the recording xine, once it has started. */
	static List<String> xineArgs() throws Exception {
		waitFor(() -> new File("xine.args").exists());
		return Files.readAllLines(new File("xine.args").toPath());
	}

	static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	/** The first component of the type within c, and with the text unless it is null. */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			String childText = child instanceof AbstractButton ? ((AbstractButton) child).getText()
					: child instanceof JLabel ? ((JLabel) child).getText() : null;
			if (type.isInstance(child) && (text == null || text.equals(childText)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
