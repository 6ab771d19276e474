/*
 * Three positions relative to a sentence: its start, inside it, or right after a dot.
 */
package unnamed;

public enum SentenceBoundary {
	BEGINNING,
	MIDDLE,
	AFTER_DOT
}
