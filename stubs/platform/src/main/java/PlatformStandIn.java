/*
 * Stand-ins for the platform's own servers, which a local run cannot have; one mode each:
 *   push        stands in for the alarm-push server: a ROUTER bound at zmqConfig.connect that
 *               prints every message RouterSpout and FenceRouterBolt send it.
 *   maintenance stands in for the maintenance server: a ROUTER bound at zmqConfig.maintenance that
 *               answers each StaticDataSpout worker's READY/HEARTBEAT with HEARTBEAT and sends the
 *               lines "fence <code[,ids]>" and "shanxi <json>" read from stdin (or a file) to the
 *               connected workers as the frames [tag, payload].
 *   t809        stands in for the JT/T 809 gateway: a ROUTER bound at zmqConfig.t809Connect that
 *               prints what it gets.
 *   device      stands in for the device gateway: a DEALER connected to RouterSpout's port
 *               (zmqConfig.port) that sends "linking", prints the echo, then sends each line of a
 *               file (one JSON Message a line); --now puts the current time into each gpsTime and uploadtime.
 *   address     stands in for the address service at address.service.url: answers GET /geocode and
 *               GET /road (contract in utils/AddressUtil.java) from a data file of places and roads;
 *               the nearest one wins.
 * The addresses are read from the project's application.properties (-Dsettings=path).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZFrame;
import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

public class PlatformStandIn {

    private static final String READY = "READY";
    private static final String HEARTBEAT = "HEARTBEAT";
    /** A worker that sent nothing for this long is no longer sent to (5 missed 2 s polls). */
    private static final long WORKER_EXPIRY = 10000;
    private static final double EARTH_RADIUS = 6371000;

    private static final PrintStream out = utf8Out();

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(
                Paths.get(System.getProperty("settings", "src/main/resources/application.properties")),
                StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        String mode = args.length > 0 ? args[0] : "";
        switch (mode) {
            case "push":
                printRouter("push", settings.getProperty("zmqConfig.connect"));
                break;
            case "t809":
                printRouter("t809", settings.getProperty("zmqConfig.t809Connect"));
                break;
            case "maintenance":
                maintenance(settings.getProperty("zmqConfig.maintenance"), args.length > 1 ? args[1] : null);
                break;
            case "device":
                if (args.length < 2) {
                    usage();
                }
                device("tcp://127.0.0.1:" + settings.getProperty("zmqConfig.port"), args[1],
                        args.length > 2 && "--now".equals(args[2]));
                break;
            case "address":
                address(settings.getProperty("address.service.url"),
                        args.length > 1 ? args[1] : "stubs/platform/address-data.txt");
                break;
            default:
                usage();
        }
    }

    private static void usage() {
        out.println("usage: PlatformStandIn push | t809 | maintenance [file] | device <file> [--now] | address [data file]");
        System.exit(2);
    }

    /** ROUTER that prints each message: sender identity, then every frame as UTF-8 text. */
    private static void printRouter(String name, String address) {
        try (ZContext ctx = new ZContext()) {
            ZMQ.Socket router = ctx.createSocket(SocketType.ROUTER);
            router.bind(address);
            log(name + " listening at " + address);
            while (!Thread.currentThread().isInterrupted()) {
                ZMsg msg = ZMsg.recvMsg(router);
                if (msg == null) {
                    break;
                }
                ZFrame identity = msg.pop();
                StringBuilder text = new StringBuilder();
                for (ZFrame frame : msg) {
                    text.append(text.length() > 0 ? " | " : "").append(frame.getString(ZMQ.CHARSET));
                }
                log(name + " from " + identity + ": " + text);
                msg.destroy();
            }
        }
    }

    private static void maintenance(String address, String file) {
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = file == null
                    ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                    : Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                String line;
                while ((line = lines.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        input.add(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        reader.setDaemon(true);
        reader.start();

        try (ZContext ctx = new ZContext()) {
            ZMQ.Socket router = ctx.createSocket(SocketType.ROUTER);
            // a worker that reconnects keeps its identity (its IP): the new connection takes it over
            router.setRouterHandover(true);
            router.bind(address);
            ZMQ.Poller poller = ctx.createPoller(1);
            poller.register(router, ZMQ.Poller.POLLIN);
            log("maintenance listening at " + address
                    + "; type 'fence <code[,ids]>' or 'shanxi <json>' to send to the workers");
            Map<String, byte[]> workers = new LinkedHashMap<>();
            Map<String, Long> lastSeen = new HashMap<>();
            while (!Thread.currentThread().isInterrupted()) {
                if (poller.poll(200) == -1) {
                    break;
                }
                long now = System.currentTimeMillis();
                if (poller.pollin(0)) {
                    ZMsg msg = ZMsg.recvMsg(router);
                    ZFrame identity = msg.pop();
                    String worker = identity.toString();
                    String text = msg.isEmpty() ? "" : msg.getLast().getString(ZMQ.CHARSET);
                    if (!workers.containsKey(worker)) {
                        log("worker " + worker + " connected (" + text + ")");
                    }
                    workers.put(worker, identity.getData());
                    lastSeen.put(worker, now);
                    if (READY.equals(text) || HEARTBEAT.equals(text)) {
                        router.sendMore(identity.getData());
                        router.send(HEARTBEAT);
                    } else {
                        log("worker " + worker + ": " + text);
                    }
                    msg.destroy();
                }
                for (Iterator<Map.Entry<String, Long>> it = lastSeen.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Long> entry = it.next();
                    if (now - entry.getValue() > WORKER_EXPIRY) {
                        log("worker " + entry.getKey() + " gone");
                        workers.remove(entry.getKey());
                        it.remove();
                    }
                }
                // Lines wait in the queue until a worker is connected.
                String line;
                while (!workers.isEmpty() && (line = input.poll()) != null) {
                    int space = line.indexOf(' ');
                    String tag = space < 0 ? line : line.substring(0, space);
                    String payload = space < 0 ? "" : line.substring(space + 1).trim();
                    if (!("fence".equals(tag) || "shanxi".equals(tag)) || payload.isEmpty()) {
                        log("ignored, expected 'fence <code[,ids]>' or 'shanxi <json>': " + line);
                        continue;
                    }
                    for (byte[] worker : workers.values()) {
                        router.sendMore(worker);
                        router.sendMore(tag);
                        router.send(payload);
                    }
                    log("sent " + tag + " " + payload + " to " + workers.size() + " worker(s)");
                }
            }
        }
    }

    private static void device(String address, String file, boolean now) throws Exception {
        List<String> messages = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                messages.add(line.trim());
            }
        }
        try (ZContext ctx = new ZContext()) {
            ctx.setLinger(5000);
            ZMQ.Socket dealer = ctx.createSocket(SocketType.DEALER);
            dealer.connect(address);
            ZMQ.Poller poller = ctx.createPoller(1);
            poller.register(dealer, ZMQ.Poller.POLLIN);
            dealer.send("linking");
            if (poller.poll(10000) <= 0 || !poller.pollin(0)) {
                log("no answer to linking from " + address + " within 10 s");
                System.exit(1);
            }
            log("echo from " + address + ": " + dealer.recvStr());
            for (int i = 0; i < messages.size(); i++) {
                String message = messages.get(i);
                if (now) {
                    String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
                    message = message.replaceAll("\"gpsTime\"\\s*:\\s*\"?\\d+\"?", "\"gpsTime\":" + time)
                            .replaceAll("\"uploadtime\"\\s*:\\s*\"?\\d+\"?", "\"uploadtime\":\"" + time + "\"");
                }
                dealer.send(message);
                log("sent " + message);
                if (i < messages.size() - 1) {
                    Thread.sleep(1000);
                }
            }
        }
    }

    private static void address(String url, String dataFile) throws Exception {
        List<String[]> places = new ArrayList<>();
        List<String[]> roads = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if ("place".equals(fields[0]) && fields.length == 4) {
                places.add(fields);
            } else if ("road".equals(fields[0]) && fields.length == 4) {
                roads.add(fields);
            }
        }
        URI uri = new URI(url);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/geocode", exchange -> {
            double[] point = point(exchange);
            if (point == null) {
                return;
            }
            String best = "";
            double bestDistance = Double.MAX_VALUE;
            for (String[] place : places) {
                double d = distance(point, Double.parseDouble(place[1]), Double.parseDouble(place[2]));
                if (d < bestDistance) {
                    bestDistance = d;
                    best = place[3];
                }
            }
            log("geocode " + point[0] + "," + point[1] + " -> " + best);
            respond(exchange, 200, "text/plain; charset=UTF-8", best);
        });
        server.createContext("/road", exchange -> {
            double[] point = point(exchange);
            if (point == null) {
                return;
            }
            List<Object[]> found = new ArrayList<>();
            for (String[] road : roads) {
                found.add(new Object[]{road, roadDistance(point, road[3])});
            }
            found.sort((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
            StringBuilder json = new StringBuilder("{\"roads\":[");
            for (int i = 0; i < found.size(); i++) {
                String[] road = (String[]) found.get(i)[0];
                json.append(i > 0 ? "," : "").append("{\"roadlevel\":\"").append(escape(road[1]))
                        .append("\",\"name\":\"").append(escape(road[2]))
                        .append("\",\"distance\":").append(Math.round((Double) found.get(i)[1])).append('}');
            }
            json.append("]}");
            log("road " + point[0] + "," + point[1] + " -> " + json);
            respond(exchange, 200, "application/json; charset=UTF-8", json.toString());
        });
        server.start();
        log("address service listening at " + url + " with " + places.size() + " places and "
                + roads.size() + " roads from " + dataFile);
    }

    /** The lng/lat query parameters as {longitude, latitude}; answers 400 and returns null if bad. */
    private static double[] point(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        try {
            return new double[]{Double.parseDouble(query.get("lng")), Double.parseDouble(query.get("lat"))};
        } catch (NullPointerException | NumberFormatException e) {
            respond(exchange, 400, "text/plain; charset=UTF-8", "lng and lat must be numbers");
            return null;
        }
    }

    private static void respond(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Metres from point {lon, lat} to (lon, lat), on a plane tangent at the point. */
    private static double distance(double[] point, double lon, double lat) {
        double[] xy = project(point, lon, lat);
        return Math.hypot(xy[0], xy[1]);
    }

    /** Metres from point {lon, lat} to the nearest segment of "lon,lat lon,lat ...". */
    private static double roadDistance(double[] point, String path) {
        String[] vertices = path.trim().split("\\s+");
        double best = Double.MAX_VALUE;
        double[] previous = null;
        for (String vertex : vertices) {
            String[] lonLat = vertex.split(",");
            double[] current = project(point, Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1]));
            if (previous == null) {
                best = Math.hypot(current[0], current[1]);
            } else {
                double dx = current[0] - previous[0];
                double dy = current[1] - previous[1];
                double length = dx * dx + dy * dy;
                double t = length == 0 ? 0 : Math.max(0, Math.min(1, -(previous[0] * dx + previous[1] * dy) / length));
                best = Math.min(best, Math.hypot(previous[0] + t * dx, previous[1] + t * dy));
            }
            previous = current;
        }
        return best;
    }

    private static double[] project(double[] point, double lon, double lat) {
        double x = Math.toRadians(lon - point[0]) * Math.cos(Math.toRadians(point[1])) * EARTH_RADIUS;
        double y = Math.toRadians(lat - point[1]) * EARTH_RADIUS;
        return new double[]{x, y};
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void log(String text) {
        out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + text);
    }

    private static PrintStream utf8Out() {
        try {
            return new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
