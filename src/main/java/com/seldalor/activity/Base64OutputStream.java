package com.seldalor.activity;

import com.loopj.android.http.Base64DataException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Every byte written passes through the Base642 coder, encoding or decoding according to the
 * constructor flag.
 */
public class Base64OutputStream extends FilterOutputStream {

	
	private final Base642.Coder coder;
	private final int flags;

	public Base64OutputStream(OutputStream out, int flags, boolean encode) {
		super(out);
		this.flags = flags;
		if (encode)
			this.coder = new Base642.Encoder(flags, null);
		else
			this.coder = new Base642.Decoder(flags, null);
	}

	public Base64OutputStream(OutputStream out, int flags) {
		this(out, flags, true);
	}

	private static byte[] EMPTY_BYTES = new byte[0];
	/**
	 * Created on the first single-byte write and holds at most 1024 pending bytes.
	 */
	private byte[] buffer = null;
	private int bufferedCount = 0;

	/**
	 * Flushes buffered bytes, finishes the coding and closes the underlying
	 * stream (or only flushes it when the no-close flag is set).
	 * 
	 * @exception IOException an I/O error occurred
	 */
	@Override
	public void close() throws IOException {
		IOException ex = null;
		try {
			flushBuffer();
			// Pending single bytes go first, then an empty call with finish set lets the coder
			// complete its final group.
			processBytes(EMPTY_BYTES, 0, 0, true);
		} catch (IOException e) {
			ex = e;
		}
		// Runs even when finishing failed; only the first exception is rethrown.
		try {
			// 0x10: keep the underlying stream open
			if ((flags & 0x10) == 0)
				out.close();
			else
				out.flush();
		} catch (IOException e) {
			if (ex == null)
				ex = e;
		}
		if (ex != null) {
			throw ex;
		}
	}

	private void flushBuffer() throws IOException {
		if (bufferedCount > 0) {
			processBytes(buffer, 0, bufferedCount, false);
			bufferedCount = 0;
		}
	}

	/**
	 * Writes the specified <code>byte</code> to this output stream.
	 * 
	 * @param oneByte the <code>byte</code>.
	 * @exception IOException if an I/O error occurs.
	 */
	@Override
	public void write(int oneByte) throws IOException {
		if (buffer == null)
			buffer = new byte[1024];
		// A full buffer is processed before the next byte is stored.
		if (bufferedCount >= buffer.length) {
			processBytes(buffer, 0, bufferedCount, false);
			bufferedCount = 0;
		}
		buffer[bufferedCount++] = (byte) oneByte;
	}

	/**
	 * Writes <code>len</code> bytes from the specified
	 * <code>byte</code> array starting at offset <code>off</code> to this output stream.
	 * 
	 * @param b the data.
	 * @param off the start offset in the data.
	 * @param len the number of bytes to write.
	 * @exception IOException if an I/O error occurs.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (len > 0) {
			// Buffered single bytes are processed first so output keeps write order.
			flushBuffer();
			processBytes(b, off, len, false);
		}
	}

	private void processBytes(byte[] input, int offset, int len, boolean finish)
			throws IOException {
		// The output array is reused and replaced only when maxOutputSize exceeds it.
		coder.output = ensureCapacity(coder.output, coder.maxOutputSize(len));
		if (!coder.process(input, offset, len, finish)) {
			throw new Base64DataException("bad base-64");
		}
		// coder.op is taken as the number of bytes produced by this call.
		out.write(coder.output, 0, coder.op);
	}

	private byte[] ensureCapacity(byte[] b, int len) {
		return b == null || b.length < len ? new byte[len] : b;
	}

}
