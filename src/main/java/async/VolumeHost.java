package async;

/**
 * Something that holds a registration and can give it up.
 */
public interface VolumeHost {
    void release();
}
