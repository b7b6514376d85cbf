package joiner;

/**
 * Konsole fuer die Ausgaben eines Joins; JoinerDlg reicht sie nur an FinishDlg weiter.
 */
public class Console {
}
