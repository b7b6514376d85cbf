/*
 * Checks how the main window's file list is filled, ordered, emptied and used. It covers adding
 * through the chooser with a file filter for the chosen format, moving entries with ^ and v, and
 * removing them by button and context menu. It also covers scrolling to a named entry, playing an
 * entry by double click or menu, and ending the program by closing the window or through Beenden.
 */
package joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ListJobsTest extends JoinerDlgFixture {

	@Test
	public void addFilesThroughTheChooser() throws Exception {
		// The selection is approved directly, so c.avi is added even though the MPG filter rejects
		// it, and the chooser's folder is stored as LAST_DIR.
		JFileChooser chooser = addThroughChooser(file("a.mpg", ""), file("b.mpg", ""), file("c.avi", ""));
		// x.MPG is accepted, so the filter ignores the case of the extension.
		assertTrue(chooser.getFileFilter().accept(new File("x.MPG")));
		assertFalse(chooser.getFileFilter().accept(new File("x.avi")));
		assertEquals(Arrays.asList("a.mpg", "b.mpg", "c.avi"), entries());
		assertEquals(dir.getPath(), ConfigReader.getInstance().getConfigValueByKey("LAST_DIR"));

		click("WMV");
		// With no files, the wait for at least zero entries ends at once, and only the WMV filter
		// is left to check.
		chooser = addThroughChooser();
		assertTrue(chooser.getFileFilter().accept(new File("x.mpeg")));
		assertFalse(chooser.getFileFilter().accept(new File("x.mpg")));
	}

	@Test
	public void orderAndRemoveRules() throws Exception {
		for (String name : new String[] {"a.mpg", "b.mpg", "c.mpg", "d.mpg"})
			list.addFile(file(name, ""));
		jlist.setSelectedIndex(0);
		click("^");
		// Moving the first entry up, or the last entry down, must leave the order unchanged.
		jlist.setSelectedIndex(3);
		click("v");
		assertEquals(Arrays.asList("a.mpg", "b.mpg", "c.mpg", "d.mpg"), entries());
		jlist.setSelectedIndex(2);
		// ^ moves c.mpg from index 2 to 1 and the selection follows it, so the two v clicks carry
		// it to the end.
		click("^");
		assertEquals(Arrays.asList("a.mpg", "c.mpg", "b.mpg", "d.mpg"), entries());
		click("v");
		click("v");
		assertEquals(Arrays.asList("a.mpg", "b.mpg", "d.mpg", "c.mpg"), entries());
		String joinOrder = "";
		for (String name : new String[] {"a.mpg", "b.mpg", "d.mpg", "c.mpg"})
			joinOrder += " " + JUtil.escapePathforLinux(new File(dir, name).getPath());
		// Each full path is escaped for the shell and preceded by one space, in list order.
		assertEquals(joinOrder, list.getFilesNPathsFromList());

		jlist.setSelectedIndices(new int[] {0, 2});
		// Removing indices 0 and 2 of a, b, d, c drops a and d.
		click("Remove");
		assertEquals(Arrays.asList("b.mpg", "c.mpg"), entries());
		contextMenu(1, "remove");
		assertEquals(Arrays.asList("b.mpg"), entries());
		click("RemoveAll");
		assertEquals(Collections.emptyList(), entries());
		assertTrue(list.isEmpty());
	}

	@Test
	public void selectItemSelectsAndScrollsToTheEntry() throws Exception {
		for (int i = 0; i < 40; i++)
			file(i + ".mpg", "");
		SwingUtilities.invokeAndWait(() -> { // on the event thread, as the list is used
			for (int i = 0; i < 40; i++)
				list.addFile(new File(dir, i + ".mpg"));
			list.selectItem("35.mpg");
		});
		assertEquals("35.mpg", jlist.getSelectedValue());
		// The entry at index 35 must lie inside the visible part of the list, so selectItem must
		// also scroll to it.
		assertTrue(jlist.getVisibleRect().contains(jlist.getCellBounds(35, 35)));
	}

	@Test
	public void playOnDoubleClickAndFromTheContextMenu() throws Exception {
		File film = file("ä b.mpg", "");
		list.addFile(film);
		Point p = jlist.indexToLocation(0);
		long start = System.currentTimeMillis();
		// This is a synthetic double click (click count 2, left button) on the first entry's cell.
		jlist.dispatchEvent(new MouseEvent(jlist, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 2, false, MouseEvent.BUTTON1));
		assertTrue("the window waits for the player", System.currentTimeMillis() - start < 2000);
		assertEquals(Arrays.asList("-p", film.getPath()), xineArgs());

		Files.delete(Paths.get("xine.args"));
		contextMenu(0, "play");
		assertEquals(Arrays.asList("-p", film.getPath()), xineArgs());
	}

	@SuppressWarnings("removal")
	@Test
	public void closingSavesTheConfigAndEndsLikeBeenden() throws Exception {
		// Every permission is granted, but System.exit turns into a SecurityException carrying the
		// status, so the test can see "exit 0" without the JVM ending.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Both ways of ending are tried in turn on the same window: the close event first,
			// then the Beenden menu item.
			for (Runnable end : new Runnable[] {() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)),
					() -> find(dlg, JMenuItem.class, "Beenden").doClick()}) {
				try {
					end.run();
					fail("closing and Beenden must end the program");
				} catch (SecurityException e) {
					assertEquals("exit 0", e.getMessage());
				}
			}
			assertTrue(new File("config.xml").exists()); // written on closing
		} finally {
			// Removing the manager in finally keeps System.exit working for the tests that follow.
			System.setSecurityManager(null);
		}
	}
}
