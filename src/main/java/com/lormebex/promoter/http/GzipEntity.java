/*
 * Wraps a gzip-compressed HTTP entity so that reading its content gives the decompressed bytes.
 * The wrapper reports an unknown length, because the decompressed size cannot be known before the
 * stream is read.
 */
package com.lormebex.promoter.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public final class GzipEntity extends HttpEntityWrapper {

    public GzipEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    public InputStream getContent() {
        try {
            InputStream in = wrappedEntity.getContent();
            return new GZIPInputStream(in);
        }
        catch (IOException ex) {
            // Rethrows the checked IOException without declaring it, since getContent here
            // declares no checked exceptions.
            throw sneakyThrow(ex);
        }
    }

    @Override
    public long getContentLength() {
        // -1 means the length is unknown.
        return -1;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable x) throws T {
        throw (T) x;
    }
}
