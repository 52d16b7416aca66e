/*
 * Turns the outcome of a program fetch into a dramerex.yl0 result that carries a numeric status.
 * The type given at construction picks the input: 0 maps an HTTP response, 1 an
 * UnknownHostException, and any other value a SocketException; each failure path logs through the
 * context's logger before building its result. A successful response is decoded, checked for its
 * header parts, verified by signature through the context, and copied into a new program message
 * together with its signature.
 */
package app.core;

import android.text.TextUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public final class ResponseMapper implements Mapper {
    public final dramerex.mm2 context;
    /**
     * Selects the branch in apply and so fixes the type that apply's argument must have; a
     * mismatch fails with ClassCastException.
     */
    public final int type;

    public ResponseMapper(final dramerex.mm2 context,
                          final int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final Object apply(Object object) {
        int n = this.type;
        dramerex.mm2 fetchContext = this.context;
        switch (n) {
            case 0: {
                dramerex.i11 response = (dramerex.i11) object;
                dramerex.vi3 logger = fetchContext.g;
                dramerex.yl0 result;
                // Any status other than 200, including other 2xx codes, ends here with status 7,
                // and the body is never read.
                if (response.a != 200) {
                    dramerex.yk0 unspecified = dramerex.yk0.EVENT_ID_UNSPECIFIED;
                    String message = new String(ErrorTexts.badStatus(), StandardCharsets.UTF_8);
                    logger.a.a(20002, -1L, null, message);
                    FetchResultBuilder builder = dramerex.yl0.s();
                    builder.setStatus(7);
                    result = (dramerex.yl0) builder.a();
                } else {
                    try {
                        // Decodes the bytes with the platform default charset; an empty array
                        // gives an empty string and status 8.
                        String body = new String(response.b);
                        if (TextUtils.isEmpty(body)) {
                            logger.b(dramerex.yk0.EVENT_ID_ORCAS_FETCHER_PROGRAM_EMPTY_RESPONSE);
                            FetchResultBuilder builder = dramerex.yl0.s();
                            builder.setStatus(8);
                            result = (dramerex.yl0) builder.a();
                        } else {
                            // Decoding and parsing errors are caught by the Throwable handler
                            // below and become status 6.
                            dramerex.w7 program = dramerex.w7.a(TextCodec.decode(body, true),
                                    dramerex.nl0.b());
                            // Both header checks must pass; otherwise the response is treated like
                            // an empty one, with the same event and status 8.
                            if (program.p().r() && program.p().s()) {
                                // Verification happens before anything is copied, so a rejected
                                // program yields status 12 with no program attached.
                                if (!fetchContext.h.a(program)) {
                                    logger.b(dramerex.yk0.EVENT_ID_ORCAS_FETCHER_PROGRAM_SIGNATURE_VERIFICATION_FAILURE);
                                    FetchResultBuilder builder = dramerex.yl0.s();
                                    builder.setStatus(12);
                                    result = (dramerex.yl0) builder.a();
                                } else {
                                    FetchResultBuilder builder = dramerex.yl0.s();
                                    dramerex.au0 programBuilder = dramerex.rm2.t();
                                    dramerex.r92 header = program.p().q();
                                    programBuilder.b();
                                    ((dramerex.rm2) programBuilder.b).a(header);
                                    MessageList entries = program.o();
                                    programBuilder.b();
                                    dramerex.rm2 target = (dramerex.rm2) programBuilder.b;
                                    MessageList list = dramerex.rm2.b(target);
                                    // Replace an immutable list with a mutable copy before appending
                                    if (!((dramerex.j) list).a) {
                                        dramerex.jb1 mutable = (dramerex.jb1) list;
                                        dramerex.rm2.d(target, mutable.a(mutable.c_3 * 2));
                                    }
                                    // Appends every entry of the fetched program to the new
                                    // message's list, which must be mutable by this point.
                                    dramerex.au0.a(entries, dramerex.rm2.b(target));
                                    dramerex.rm2 programMessage = (dramerex.rm2) programBuilder.a();
                                    builder.b();
                                    ((dramerex.yl0) builder.b).a(programMessage);
                                    dramerex.sq signature = program.p().p();
                                    builder.b();
                                    ((dramerex.yl0) builder.b).a(signature);
                                    // Status 2 marks the only path whose result carries both the
                                    // program message and the signature.
                                    builder.setStatus(2);
                                    result = (dramerex.yl0) builder.a();
                                }
                            } else {
                                logger.b(dramerex.yk0.EVENT_ID_ORCAS_FETCHER_PROGRAM_EMPTY_RESPONSE);
                                FetchResultBuilder builder = dramerex.yl0.s();
                                builder.setStatus(8);
                                result = (dramerex.yl0) builder.a();
                            }
                        }
                    } catch (Throwable e) {
                        dramerex.yk0 unspecified = dramerex.yk0.EVENT_ID_UNSPECIFIED;
                        // Unlike the other failures, this one logs the caught throwable itself,
                        // under code 20004.
                        logger.a.a(20004, -1L, e, null);
                        FetchResultBuilder builder = dramerex.yl0.s();
                        builder.setStatus(6);
                        result = (dramerex.yl0) builder.a();
                    }
                }
                return result;
            }
            case 1:
                UnknownHostException unknownHostException = (UnknownHostException) object;
                fetchContext.g.b(dramerex.yk0.EVENT_ID_ORCAS_FETCHER_PROGRAM_UNKNOWN_HOST_EXCEPTION);
                FetchResultBuilder builder = dramerex.yl0.s();
                builder.setStatus(13);
                return (dramerex.yl0) builder.a();
        }
        // Every type other than 0 and 1 reaches this point, so the object must be a
        // SocketException; as with unknown hosts, the result has status 13.
        SocketException socketException = (SocketException) object;
        fetchContext.g.b(dramerex.yk0.EVENT_ID_ORCAS_FETCHER_PROGRAM_SOCKET_EXCEPTION);
        FetchResultBuilder builder = dramerex.yl0.s();
        builder.setStatus(13);
        return (dramerex.yl0) builder.a();
    }

}
