/*
 * Named source that loads certificates into a given CertificateStore, failing with I/O or
 * certificate errors.
 */
package app.core;

import java.io.IOException;
import java.security.cert.CertificateException;

public interface CertificateSource {

  String getName();

  void loadCertificates(CertificateStore store) throws IOException, CertificateException;

}
