/*
 * Stand-in for the RFCOMM socket to the printer (a device), as a Robolectric shadow of BluetoothSocket: a socket that
 * ShadowPrinterDevice opened to the printer carries the app's bytes to the FakePrinter and the printer's replies
 * back, whichever threads write and read them, and fails once closed, as a socket does. Other sockets behave as
 * Robolectric's own shadow makes them (its pipes want the thread that last read to be still alive).
 */
package stubs.printer;

import android.bluetooth.BluetoothSocket;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothSocket.class)
public class ShadowPrinterSocket extends ShadowBluetoothSocket {
    private Replies in;
    private OutputStream out;

    /** Connects this socket's streams to the printer. */
    void connectTo(FakePrinter printer) {
        Replies replies = new Replies();
        OutputStream toApp = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                replies.add(b, off, len);
            }
        };
        in = replies;
        out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (replies.closed) throw new IOException("socket closed");
                printer.receive(b, off, len, toApp);
            }
        };
    }

    @Implementation
    @Override
    protected InputStream getInputStream() {
        return in != null ? in : super.getInputStream();
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return out != null ? out : super.getOutputStream();
    }

    @Implementation
    @Override
    protected void close() throws IOException {
        if (in != null) in.close();
        super.close();
    }

    /** The printer's replies waiting to be read. */
    static final class Replies extends InputStream {
        private byte[] buffer = new byte[0];
        volatile boolean closed;

        synchronized void add(byte[] b, int off, int len) {
            byte[] joined = new byte[buffer.length + len];
            System.arraycopy(buffer, 0, joined, 0, buffer.length);
            System.arraycopy(b, off, joined, buffer.length, len);
            buffer = joined;
            notifyAll();
        }

        @Override
        public synchronized int available() throws IOException {
            if (closed) throw new IOException("socket closed");
            return buffer.length;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) return 0;
            while (buffer.length == 0 && !closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException(e);
                }
            }
            if (closed) return -1;
            int n = Math.min(len, buffer.length);
            System.arraycopy(buffer, 0, b, off, n);
            byte[] rest = new byte[buffer.length - n];
            System.arraycopy(buffer, n, rest, 0, rest.length);
            buffer = rest;
            return n;
        }

        @Override
        public synchronized void close() {
            closed = true;
            notifyAll();
        }
    }
}
