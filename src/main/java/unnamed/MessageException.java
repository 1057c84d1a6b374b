package unnamed;

/**
 * Exception whose message comes from a char sequence; the string argument is not used.
 */
public abstract class MessageException extends Exception {
    public MessageException(String message, CharSequence charSequence) {
        // The message comes only from charSequence; null gives a null message.
        super(charSequence != null ? charSequence.toString() : null);
    }
}
