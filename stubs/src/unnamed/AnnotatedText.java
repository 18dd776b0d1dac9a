// Stands in for Compose text's AnnotatedString: the whole text laid out by ParagraphLayout.
package unnamed;

/**
 * Keeps only the text, while Compose's AnnotatedString also carries span and paragraph styles.
 */
public final class AnnotatedText {
    public final String text;

    public AnnotatedText(String text) {
        this.text = text;
    }
}
