/*
 * Single-method interface whose open() yields an Asn1Type or throws IOException.
 */
package app.core;

import java.io.IOException;

public interface StreamOpener
{
	Asn1Type open() throws IOException;
}
