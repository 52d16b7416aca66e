package app.core;

public final class AdsRequestTask extends dramerex.au0 {

    public AdsRequestTask(final dramerex.cu0 delegate) {
        super(delegate);
    }

}
