/*
 * Reports upload progress by wrapping the stream that a multipart entity is written to. Every
 * write passes through ProgressOutputStream, which adds the bytes sent to a running total and
 * hands that total to the listener.
 */
package in.sunny.styler.api.b.b;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public ProgressMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A fresh wrapper is made on each writeTo call, so the count starts again at zero if the
        // entity is written a second time.
        super.writeTo(new ProgressOutputStream(outstream, listener));
    }

    public interface ProgressListener {
        public void onProgress(long progress);
    }

    public static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long count;

        public ProgressOutputStream(final OutputStream out,
                final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.count = 0;
        }

        @Override
        public void write(final int b) throws IOException {
            out.write(b);
            count++;
            listener.onProgress(count);
        }

        @Override
        public void write(final byte[] b, final int off, final int len)
                throws IOException {
            // Passing the whole chunk on keeps FilterOutputStream from splitting it into
            // single-byte writes. The listener receives the running total, not len.
            out.write(b, off, len);
            count += len;
            listener.onProgress(count);
        }
    }
}
