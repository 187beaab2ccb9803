/*
 * Reads an input stream to its end once and keeps the bytes, so repeated calls to readBytes return
 * the same array without touching the stream again.
 */
package com.ibm.dataexplorer.bigindex.internal.ingestion.record.binary;

import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.batch.VelocityBinaryStreamException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class CachingInputStreamReader {

    private final InputStream inputStream;
    private byte[] bytes;

    public CachingInputStreamReader(InputStream inputStream) {
        Preconditions.checkArgumentNotNull(inputStream, "inputStream");
        this.inputStream = inputStream;
    }

    /**
     * The first call drains the stream. An IOException leaves bytes null, so a later call reads
     * again from wherever the stream stopped.
     */
    public byte[] readBytes() {
        if (bytes == null) {
            try {
                bytes = IOUtils.toByteArray(inputStream);
            } catch (IOException e) {
                throw new VelocityBinaryStreamException("Failed to read bytes from the binary input stream", e);
            }
        }
        return bytes;
    }
}
