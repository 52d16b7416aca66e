/*
 * Adapts a Cronet org.chromium.net UploadDataProvider to the android.net.http UploadDataProvider
 * type. getLength and close pass straight through. read and rewind wrap the platform sink in a new
 * UploadDataSinkAdapter on each call, so the delegate always receives the Cronet sink type.
 */
package app.core;

import android.net.http.UploadDataProvider;
import android.net.http.UploadDataSink;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class UploadDataProviderAdapter extends UploadDataProvider {

     public final org.chromium.net.UploadDataProvider delegate;

     public UploadDataProviderAdapter(org.chromium.net.UploadDataProvider dataProvider) {
          // A null provider fails here with this message, not on the first read.
          this.delegate = Objects.requireNonNull(dataProvider, "Invalid UploadDataProvider.");
     }

    @Override
    public final void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
        this.delegate.read(new UploadDataSinkAdapter(uploadDataSink), byteBuffer);
    }

    @Override
    public final void rewind(UploadDataSink uploadDataSink) throws IOException {
        this.delegate.rewind(new UploadDataSinkAdapter(uploadDataSink));
    }

    @Override
    public final long getLength() throws IOException {
        return this.delegate.getLength();
    }

    @Override
    public final void close() throws IOException {
        this.delegate.close();
    }
}
