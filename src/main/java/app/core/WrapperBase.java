package app.core;

/**
 * Builder of a lite message: a new mutable instance made from the default instance.
 */
public class WrapperBase {
    public final ForwardingConfig defaultInstance;
    public ForwardingConfig instance;

    public WrapperBase(ForwardingConfig defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (ForwardingConfig) defaultInstance.dispatchMethod(4);
    }

    public ForwardingConfig build() {
        return instance;
    }
}
