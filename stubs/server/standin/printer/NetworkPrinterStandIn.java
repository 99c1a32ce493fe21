// Stand-in for a network receipt/kitchen printer: it listens on this machine (127.0.0.1) on a raw
// print port, the way Star, Epson, DomiPos and Wi-Fi Rongta/Hoin printers take jobs over TCP, and
// keeps every byte each connection sends, one job per connection, so a test can read a print back.
// Its status replies are not rebuilt. It answers the DomiPos printer search as the printer does:
// a request on UDP port 3040 gets back the request's id with this printer's MAC, IP and model; the
// first stand-in that gets that port answers, and one that finds it taken only prints.
// While it listens it is listed in the system property standin.printers (entries
// "host:port/MAC/model", comma-separated), the register of printers on this machine that the
// printer SDK stand-ins' network searches (Epson Discovery, Rongta IpScanner) report; its MAC is
// made from its port (locally administered, 02:00:00:00:<port>), its model is an ESC/POS
// TM-T88V, the command language it takes.
package standin.printer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NetworkPrinterStandIn implements Closeable {

    /** The system property that lists the printer stand-ins listening on this machine. */
    private static final String REGISTER = "standin.printers";
    private static final String MODEL = "TM-T88V";
    /** The port a DomiPos printer takes search requests on. */
    private static final int SEARCH_PORT = 3040;

    private static class Job {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean finished;
    }

    private final ServerSocket serverSocket;
    private final List<Job> jobs = new ArrayList<>();
    /** Made from the port: locally administered, 02:00:00:00:<port>. */
    private final byte[] mac;
    private final String entry;
    private DatagramSocket searchSocket;

    /** Listens on 127.0.0.1 at the given port (0 picks a free one). */
    public NetworkPrinterStandIn(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread acceptThread = new Thread(this::acceptLoop, "network-printer-" + getPort());
        acceptThread.setDaemon(true);
        acceptThread.start();
        mac = new byte[]{2, 0, 0, 0, (byte) (getPort() >> 8), (byte) getPort()};
        entry = "127.0.0.1:" + getPort() + "/" + String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]) + "/" + MODEL;
        register(true);
        answerSearches();
    }

    /** Answers each DomiPos search request, unless the search port is taken. */
    private void answerSearches() {
        try {
            searchSocket = new DatagramSocket(SEARCH_PORT);
        } catch (IOException taken) {
            return;
        }
        Thread answering = new Thread(() -> {
            while (!searchSocket.isClosed()) {
                try {
                    byte[] request = new byte[4];
                    DatagramPacket asked = new DatagramPacket(request, request.length);
                    searchSocket.receive(asked);
                    byte[] answer = new byte[64];
                    answer[2] = request[2];
                    answer[3] = request[3];
                    System.arraycopy(mac, 0, answer, 14, 6);
                    System.arraycopy(serverSocket.getInetAddress().getAddress(), 0, answer, 20, 4);
                    byte[] model = MODEL.getBytes(StandardCharsets.US_ASCII);
                    System.arraycopy(model, 0, answer, 32, model.length);
                    searchSocket.send(new DatagramPacket(answer, answer.length, asked.getSocketAddress()));
                } catch (IOException closed) {
                    return;
                }
            }
        }, "network-printer-search-" + getPort());
        answering.setDaemon(true);
        answering.start();
    }

    /** Adds this printer to the register, or takes it out. */
    private void register(boolean listening) {
        synchronized (System.getProperties()) {
            List<String> entries = new ArrayList<>();
            for (String e : System.getProperty(REGISTER, "").split(",")) {
                if (!e.isEmpty() && !e.equals(entry)) {
                    entries.add(e);
                }
            }
            if (listening) {
                entries.add(entry);
            }
            System.setProperty(REGISTER, String.join(",", entries));
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                final Job job = new Job();
                synchronized (jobs) {
                    jobs.add(job);
                }
                Thread reader = new Thread(() -> readJob(socket, job), "network-printer-job");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readJob(Socket socket, Job job) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                synchronized (jobs) {
                    job.bytes.write(buf, 0, n);
                    jobs.notifyAll();
                }
            }
        } catch (IOException ignored) {
        }
        synchronized (jobs) {
            job.finished = true;
            jobs.notifyAll();
        }
    }

    /** Every byte received so far, jobs in the order their connections came in. */
    public byte[] received() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        synchronized (jobs) {
            for (Job job : jobs) {
                byte[] b = job.bytes.toByteArray();
                all.write(b, 0, b.length);
            }
        }
        return all.toByteArray();
    }

    /** What was received, read as UTF-8 (printer commands show as control characters). */
    public String receivedText() {
        return new String(received(), StandardCharsets.UTF_8);
    }

    /** The bytes of each connection so far. */
    public List<byte[]> jobs() {
        List<byte[]> list = new ArrayList<>();
        synchronized (jobs) {
            for (Job job : jobs) {
                list.add(job.bytes.toByteArray());
            }
        }
        return list;
    }

    /** Waits up to timeoutMs until the received text contains the given text; true if it does. */
    public boolean awaitText(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (jobs) {
            while (!receivedText().contains(text)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                jobs.wait(left);
            }
            return true;
        }
    }

    /** Waits up to timeoutMs until at least count jobs have come and their connections closed. */
    public boolean awaitJobs(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (jobs) {
            while (!allFinished(count)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                jobs.wait(left);
            }
            return true;
        }
    }

    private boolean allFinished(int count) {
        if (jobs.size() < count) {
            return false;
        }
        for (Job job : jobs) {
            if (!job.finished) {
                return false;
            }
        }
        return true;
    }

    /** Forgets what was received. */
    public void clear() {
        synchronized (jobs) {
            jobs.clear();
        }
    }

    @Override
    public void close() throws IOException {
        register(false);
        if (searchSocket != null) {
            searchSocket.close();
        }
        serverSocket.close();
    }
}
