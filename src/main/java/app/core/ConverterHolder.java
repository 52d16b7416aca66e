/*
 * Wraps two converters in a RootModuleHelper built with the fixed value 19, exposed as a public
 * final field.
 */
package app.core;

public final class ConverterHolder {

    public final RootModuleHelper delegate;

    public ConverterHolder(final Converter converterA, final Converter converterB) {
        delegate = new RootModuleHelper(
                19,
                converterA,
                converterB
        );
    }
}
