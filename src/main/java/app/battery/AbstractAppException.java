/*
 * Base unchecked exception that carries either a message or a wrapped cause, plus a numeric code
 * each subclass must supply.
 */
package app.battery;

public abstract class AbstractAppException extends RuntimeException {

    public AbstractAppException(String mesg) {
        super(mesg);
    }

    public AbstractAppException(Exception e) {
        super(e);
    }

    public abstract int getCode();
}
