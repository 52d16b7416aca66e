package app.core;

public final class AdsResponseTask extends dramerex.au0 {

    public AdsResponseTask(dramerex.cu0 delegate) {
        super(delegate);
    }

}
