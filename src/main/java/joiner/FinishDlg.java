/*
 * Shows a dialog that reports a finished join, owned by the given frame and centred over it. The
 * message is on top, a read-only text names the joined file and its sources, and OK only closes
 * the dialog.
 */
package joiner;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Meldet das Ende eines Joins: die Nachricht, das neue File und die Files, aus denen es besteht.
 */
public class FinishDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	public FinishDlg(JFrame owner, String joinedFile, String sourceFiles, String message, Console console) {
		super(owner, "Join fertig");
		// For a space-separated list of escaped paths such as " /a\ b.mpg /c.mpg", trimming and
		// breaking before each " /" gives one path per line. removeEscapes then turns these into
		// "/a b.mpg" and "/c.mpg".
		JTextArea text = new JTextArea("File: " + joinedFile + "\n\nGejoint aus:\n" + JUtil.removeEscapes(sourceFiles.trim().replace(" /", "\n/")), 6, 40);
		text.setEditable(false);
		JButton cmdOk = new JButton("OK");
		cmdOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().add(new JLabel(message), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		getContentPane().add(cmdOk, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}
}
