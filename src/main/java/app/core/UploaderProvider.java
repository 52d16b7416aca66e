package app.core;

/**
 * Gives the event uploader.
 */
public interface UploaderProvider extends InstanceFactory {
}
