// Stand-in for the conversion server the app talks to (the real one cannot be had here). JDK only
// (com.sun.net.httpserver), bound to 127.0.0.1. IT CANNOT CONVERT: no served package does all these
// formats, so the result it serves for a job is the uploaded file's own bytes.
// It answers the app's three calls (SoapHelper):
//   POST /mobile/v3/upload.php              multipart form: keeps the file under its jobID, with the
//                                           form's fields (conversion, originalFileName, ...)
//   POST /MasterService/MasterService.svc   SOAP CheckMobileStatuses: one token per jobIDn asked, in
//                                           request order: RUNNING the first time a job is asked
//                                           about, then "FULL <host:port>" ("ZIP <host:port>" for
//                                           PDF2JPEG and PDF2DWG); FAILED for a job it never received
//   GET  /Conversions/Output/<jobID>/file<ext>   the stored bytes, with their Content-Length
// Run on its own: java -cp target/classes conversionserver.ConversionServer [port]
package conversionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversionServer {

    /** One received upload. */
    public static class Job {
        /** The form's text fields: button, conversion, jobID, theApp, platform, devicePushToken, originalFileName, ... */
        public final Map<String, String> fields;
        /** The uploaded file (also the "converted" result). */
        public final byte[] data;
        boolean reported;

        Job(Map<String, String> fields, byte[] data) {
            this.fields = fields;
            this.data = data;
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern JOB_ID = Pattern.compile("<(?:\\w+:)?jobID\\d+[^>]*>([^<]*)<");

    private final HttpServer server;
    private final Map<String, Job> jobs = new ConcurrentHashMap<String, Job>();

    /** Starts listening on 127.0.0.1 at the given port (0: any free port). */
    public ConversionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/mobile/v3/upload.php", this::upload);
        server.createContext("/MasterService/MasterService.svc", this::status);
        server.createContext("/Conversions/Output/", this::output);
        server.start();
    }

    /** "127.0.0.1:port", the value the app stores with AppPreferences.setStoreIpAddress. */
    public String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public Job getJob(String jobID) {
        return jobs.get(jobID);
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<String, String>();
        byte[] data = null;
        // Each part: line end, headers, blank line, content, line end, then the next "--boundary".
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            String lineEnd = part.startsWith("\r\n") ? "\r\n" : "\n";
            int split = part.indexOf(lineEnd + lineEnd);
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 2 * lineEnd.length());
            if (content.endsWith(lineEnd)) {
                content = content.substring(0, content.length() - lineEnd.length());
            }
            Matcher name = NAME.matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                data = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String jobID = fields.get("jobID");
        if (jobID != null && data != null) {
            jobs.put(jobID, new Job(fields, data));
            System.out.println("stand-in server: upload " + jobID + " " + fields.get("conversion") + " \""
                    + fields.get("originalFileName") + "\" (" + data.length + " bytes)");
        }
        send(exchange, jobID != null && data != null ? 200 : 400, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
    }

    private void status(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder tokens = new StringBuilder();
        Matcher jobID = JOB_ID.matcher(body);
        while (jobID.find()) {
            Job job = jobs.get(jobID.group(1).trim());
            String token;
            if (job == null) {
                token = "FAILED";
            } else if (!job.reported) {
                job.reported = true;
                token = "RUNNING";
            } else {
                String type = job.fields.get("conversion");
                token = ("PDF2JPEG".equals(type) || "PDF2DWG".equals(type) ? "ZIP " : "FULL ") + getAddress();
            }
            tokens.append(tokens.length() > 0 ? " " : "").append(token);
        }
        System.out.println("stand-in server: status " + tokens);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<CheckMobileStatusesResponse xmlns=\"http://tempuri.org/\">"
                + "<CheckMobileStatusesResult xmlns:a=\"http://schemas.datacontract.org/2004/07/MasterService\""
                + " xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<a:retVal>" + tokens + "</a:retVal>"
                + "</CheckMobileStatusesResult></CheckMobileStatusesResponse></s:Body></s:Envelope>";
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private void output(HttpExchange exchange) throws IOException {
        // /Conversions/Output/<jobID>/file<ext>
        String[] path = exchange.getRequestURI().getPath().split("/");
        Job job = path.length == 5 ? jobs.get(path[3]) : null;
        if (job == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            System.out.println("stand-in server: output " + path[3] + " (" + job.data.length + " bytes)");
            send(exchange, 200, "application/octet-stream", job.data);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ConversionServer server = new ConversionServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in conversion server on " + server.getAddress() + " (it cannot convert:"
                + " results are the uploaded bytes)");
    }
}
