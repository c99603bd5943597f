/*
 * Stand-in for the UAA server's system permission endpoint, for running the service here.
 * GET /api/system-permissions/<id>,<id>,... answers the JSON list of SystemUrlPermissionBo
 * (httpMethod, url, listRole) of exactly those system ids, read from a data file of lines
 * "systemId METHOD /url/pattern ROLE_A,ROLE_B".
 * Start: java stubs/UaaStub.java [port, default 9999] [data file, default stubs/permissions.txt]
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class UaaStub {

    private static final String PATH = "/api/system-permissions/";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9999;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/permissions.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(PATH, exchange -> {
            List<String> ids = Arrays.asList(exchange.getRequestURI().getPath().substring(PATH.length()).split(","));
            String body = Files.readAllLines(data).stream()
                .map(line -> line.trim().split("\\s+"))
                .filter(fields -> fields.length == 4 && ids.contains(fields[0]))
                .map(fields -> String.format("{\"httpMethod\":\"%s\",\"url\":\"%s\",\"listRole\":[\"%s\"]}",
                    fields[1], fields[2], String.join("\",\"", fields[3].split(","))))
                .collect(Collectors.joining(",", "[", "]"));
            System.out.println("GET " + exchange.getRequestURI() + " -> " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("UAA stand-in on port " + port + ", permissions from " + data);
    }
}
