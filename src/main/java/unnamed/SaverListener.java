package unnamed;

/** Told when the battery saver screen comes on or goes off. */
public interface SaverListener {
    void saverChanged(boolean on);
}
