package unnamed;

/**
 * Exception whose message comes from a char sequence; the string argument is not used.
 */
public abstract class MessageException extends Exception {
    public MessageException(String type, CharSequence message) {
        // Only the message is kept; null gives a null message.
        super(message != null ? message.toString() : null);
    }
}
