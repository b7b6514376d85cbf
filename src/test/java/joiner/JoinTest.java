/*
 * Drives joins through the fixture's main window and checks the files they leave under joined/ in
 * the working directory. MPG entries must come out byte for byte in list order, and AVI and WMV
 * entries must give a non-empty result or an AVI at the chosen frame rate. Other tests cover names
 * with a numeric suffix once a name is taken, the SAME_DIR setting, an empty list, and shell
 * escaping. The last one plays a recent join and then clears that menu.
 */
package joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

public class JoinTest extends JoinerDlgFixture {

	@Test
	public void joinMpgCatsTheFilesInListOrder() throws Exception {
		list.addFile(file("zwei.mpg", "BBB"));
		list.addFile(file("eins \"ä\".mpg", "AAA"));
		// This is a second zwei.mpg from another folder. Removing entries 0 and 1 later must keep
		// it, so same-named entries have to be told apart by path.
		list.addFile(Files.write(tmp.newFolder("other").toPath().resolve("zwei.mpg"), "CCC".getBytes()).toFile());
		click("Join");
		// The output is named after the first entry with _joined added: zwei.mpg becomes
		// joined/zwei_joined.mpg.
		assertEquals("BBBAAACCC", new String(Files.readAllBytes(Paths.get("joined/zwei_joined.mpg"))));
		assertNotNull(find(showing(FinishDlg.class), JLabel.class, "Das File zwei_joined.mpg wurde im Ordner /joined erstellt!"));
		jlist.setSelectionInterval(0, 1);
		click("Remove");
		click("Join"); // the file of the same name from the other folder stays
		// zwei_joined.mpg already exists, so this join gets the suffix 1 instead of overwriting
		// it.
		assertEquals("CCC", new String(Files.readAllBytes(Paths.get("joined/zwei_joined1.mpg"))));
	}

	@Test
	public void joinAviThroughAvimerge() throws Exception {
		click("AVI");
		list.addFile(sample("sample.avi", "a.avi"));
		list.addFile(sample("sample.avi", "b c.avi"));
		click("Join");
		assertTrue(new File("joined/a_joined.avi").length() > 0);
		assertNotNull(showing(FinishDlg.class));
	}

	/**
	 * The 60 second limit makes a hung external encoder fail the test instead of blocking the run.
	 */
	@Test(timeout = 60000)
	public void joinWmvThroughMencoderAtTheChosenFrameRate() throws Exception {
		click("WMV");
		// This finds the only combo box, the frame-rate choice. 40 fps should give 1000000 / 40 =
		// 25000 microseconds per frame.
		find(dlg, JComboBox.class, null).setSelectedItem(40);
		list.addFile(sample("sample.wmv", "a.wmv"));
		list.addFile(sample("sample.wmv", "b.wmv"));
		click("Join");
		// Offset 32 is the 12-byte RIFF header plus the 12-byte hdrl LIST header plus the 8-byte
		// avih chunk header. AVI fields are little-endian.
		ByteBuffer avi = ByteBuffer.wrap(Files.readAllBytes(Paths.get("joined/a_joined.avi"))).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(1000000 / 40, avi.getInt(32)); // microseconds per frame in the AVI main header
		assertNotNull(showing(FinishDlg.class));
		click("Join");
		assertTrue(new File("joined/a_joined1.avi").exists()); // the first join is kept

		// four minutes at 25 fps, joined at 55: mencoder reports each duplicated frame on its error stream
		File film = new File(dir, "long.wmv");
		// 6000 raw 32x24 frames at 25 fps make 6000 / 25 = 240 seconds. Both output streams go to
		// DISCARD, so the encoder never blocks on a pipe nobody reads.
		new ProcessBuilder("mencoder", "-demuxer", "rawvideo", "-rawvideo", "w=32:h=24:fps=25:format=i420", "/dev/zero",
				"-frames", "6000", "-ovc", "lavc", "-lavcopts", "vcodec=wmv2", "-of", "lavf", "-o", film.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		list.clearList();
		list.addFile(film);
		find(dlg, JComboBox.class, null).setSelectedItem(55);
		click("Join");
		// Passing needs this join to finish within the time limit despite mencoder's error-stream
		// output.
		assertTrue(new File("joined/long_joined.avi").exists());
	}

	@Test
	public void joinedNamesDoNotClashAndSameDirPutsThemBesideTheFiles() throws Exception {
		list.addFile(file("a.mpg", "A"));
		click("Join");
		// Three joins of the same list: the first takes the plain name, the next two take the
		// suffixes 1 and 2.
		click("Join");
		click("Join");
		assertTrue(new File("joined/a_joined1.mpg").exists());
		assertTrue(new File("joined/a_joined2.mpg").exists());

		// With SAME_DIR set to YES, the join must go to a joined folder inside dir, beside the
		// files, not into the working directory.
		ConfigReader.getInstance().saveNewValueByKey("SAME_DIR", "YES");
		addThroughChooser(file("b.mpg", "B"));
		click("Join");
		// b.mpg came through the chooser after a.mpg, so the joined content is "AB".
		assertEquals("AB", new String(Files.readAllBytes(new File(dir, "joined/a_joined.mpg").toPath())));
	}

	@Test
	public void emptyListJoinsNothing() throws Exception {
		// Join on an empty list, and again after every entry has been removed, must not even
		// create the joined folder.
		click("Join");
		list.addFile(file("a.mpg", "A"));
		list.addFile(file("b.mpg", "B"));
		jlist.setSelectionInterval(0, 1);
		click("Remove");
		click("Join");
		assertFalse(new File("joined").exists());
	}

	@Test
	public void escapedPathReadsBackAsOneWord() throws Exception {
		String path = "/tmp/a b/'it's' \"ä\" (1) & $x;`*?[]#~!{}|<>\\.mpg";
		String escaped = JUtil.escapePathforLinux(path);
		// The path holds a space, quotes, a non-ASCII letter and the characters of JUtil's special
		// set. If the shell split it into several words, printf %s would print them run together
		// without the spaces.
		Process p = new ProcessBuilder("/bin/sh", "-c", "printf %s " + escaped).start();
		assertEquals(path, new String(p.getInputStream().readAllBytes()));
		assertEquals(path, JUtil.removeEscapes(escaped));
	}

	@Test
	public void lastJoinsArePlayedAndDeleted() throws Exception {
		list.addFile(file("a.mpg", "A"));
		click("Join");
		long start = System.currentTimeMillis();
		find(find(dlg, JMenu.class, "letzte joins"), JMenuItem.class, "joined/a_joined.mpg").doClick();
		// The menu item must return within two seconds, so the player has to be started without
		// waiting for it to end.
		assertTrue("the window waits for the player", System.currentTimeMillis() - start < 2000);
		// The player gets -p and the join's path relative to the working directory.
		assertEquals(Arrays.asList("-p", "joined/a_joined.mpg"), xineArgs());

		find(find(dlg, JMenu.class, "letzte joins"), JMenuItem.class, "delete last joins").doClick();
		assertEquals(2, find(dlg, JMenu.class, "letzte joins").getMenuComponentCount()); // separator, delete
	}
}
