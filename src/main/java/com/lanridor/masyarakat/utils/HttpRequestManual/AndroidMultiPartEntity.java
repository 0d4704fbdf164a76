/*
 * Wraps the stream that MultipartEntity writes its parts into, so each write passes straight
 * through and the running byte total is then handed to the listener. The counter lives in the
 * wrapper made per writeTo call, so writing the body again starts from zero.
 */
package com.lanridor.masyarakat.utils.HttpRequestManual;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that reports the running count of bytes written to the listener.
 */
public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            private long transferred = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Writing straight to out, not super.write, stops FilterOutputStream from
                // splitting the array into single-byte calls that write(int) would count a second
                // time.
                out.write(b, off, len);
                transferred += len;
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.transferred(transferred);
            }
        });
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}
