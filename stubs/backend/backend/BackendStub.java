/*
 * Backend stand-in: the app's server (/vcab1/public/api/...) can't be had here, so this small HTTP
 * server on 127.0.0.1 plays it. It keeps drivers, their tokens and rides in memory and computes
 * every answer from what it was sent. A ride's fare is BASE_FARE plus PER_MILE for each mile
 * between its booked pickup and drop-off points.
 * users/book_ride is the customer app's side, which the driver app never calls: it books a ride
 * with a driver and answers the ride JSON that its push carries.
 * By hand: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendStub -Dexec.args=8080
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {

    public static final String API = "/vcab1/public/api/";
    static final double BASE_FARE = 2.50, PER_MILE = 1.75;
    static final String DRIVER_ROLE = "2";
    static final String[] SIGNUP_FIELDS = {"first_name", "last_name", "email", "password",
            "password_confirmation", "mobile", "license_number", "image"};
    static final String[] BOOKING_FIELDS = {"driver_id", "name", "last_name", "user_mobile",
            "user_pickup_location", "dropout_location", "user_lat_log", "dropout_latlog"};

    final Map<String, Map<String, String>> drivers = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<Map<String, String>> rides = new ArrayList<>();
    int customers;

    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API, new BackendStub()::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in: http://127.0.0.1:" + server.getAddress().getPort() + API);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", "");
            answer = route(exchange.getRequestURI().getPath().substring(API.length()), read(exchange), token);
        } catch (Refused refused) {
            status = refused.status;
            answer = Map.of("message", refused.getMessage());
        }
        byte[] body = new Gson().toJson(answer).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // form fields, or multipart fields where a file part gives its file name when it has content
    static Map<String, String> read(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        if (type.contains("boundary=")) {
            Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = disposition.matcher(part);
                if (split < 0 || !name.find()) {
                    continue;
                }
                String value = new String(part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1), UTF_8);
                fields.put(name.group(1), name.group(3) == null ? value : value.isEmpty() ? "" : name.group(3));
            }
        } else {
            for (String pair : body.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, equals), UTF_8), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
                }
            }
        }
        return fields;
    }

    Object route(String path, Map<String, String> in, String token) {
        switch (path) {
            case "users/driver/signup":
                return signUp(in);
            case "users/authenticate":
                return authenticate(in);
            case "users/book_ride":
                return book(in);
        }
        Map<String, String> driver = drivers.get(tokens.get(token));
        if (driver == null) {
            throw new Refused(401, "Unauthenticated.");
        }
        switch (path) {
            case "users/get_user_data":
                return profile(drivers.get(in.get("id")));
            case "update-driver":
                for (String field : new String[]{"first_name", "last_name", "mobile", "age", "address"}) {
                    driver.put(field, required(in, field));
                }
                return profile(driver);
            case "users/driver/start_ride":
                Map<String, String> started = ride(driver, in, "requested");
                started.put("status", "started");
                started.put("started", String.valueOf(System.currentTimeMillis()));
                started.put("pickup_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                return Map.of("message", "Ride Started");
            case "users/driver/cancel_ride":
                rides.remove(ride(driver, in, "requested"));
                return Map.of("message", "Ride Cancelled");
            case "users/driver/end_ride":
                return Map.of("message", "Ride Ended", "data", Map.of("completedRides", end(ride(driver, in, "started"))));
            case "users/driver/payment_received":
                ride(driver, in, "ended").put("status", "paid");
                return Map.of("message", "Payment Received");
            case "users/driver/trips":
                return list(driver, "ended", "paid");
            case "users/driver/payments":
                return list(driver, "paid");
        }
        throw new Refused(404, "Not found.");
    }

    static String required(Map<String, String> in, String field) {
        String value = in.get(field);
        if (value == null || value.isEmpty()) {
            throw new Refused(422, "The " + field + " field is required.");
        }
        return value;
    }

    Object signUp(Map<String, String> in) {
        Map<String, String> driver = new HashMap<>();
        for (String field : SIGNUP_FIELDS) {
            driver.put(field, required(in, field));
        }
        if (!driver.remove("password_confirmation").equals(driver.get("password"))) {
            throw new Refused(422, "The password confirmation does not match.");
        }
        for (Map<String, String> known : drivers.values()) {
            if (known.get("email").equalsIgnoreCase(driver.get("email"))) {
                throw new Refused(422, "The email has already been taken.");
            }
        }
        String id = String.valueOf(drivers.size() + 1);
        driver.put("id", id);
        driver.put("age", "");
        driver.put("address", "");
        drivers.put(id, driver);
        return Map.of("message", "Driver registered, you can log in now.");
    }

    Object authenticate(Map<String, String> in) {
        for (Map<String, String> driver : drivers.values()) {
            if (driver.get("email").equalsIgnoreCase(in.get("email")) && driver.get("password").equals(in.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, driver.get("id"));
                Map<String, String> data = pick(driver, "id", "first_name", "last_name", "mobile");
                data.put("role_id", DRIVER_ROLE);
                data.put("driver_status", "available");
                return Map.of("status", "success", "access_token", token, "data", data);
            }
        }
        throw new Refused(401, "Invalid email or password.");
    }

    static Object profile(Map<String, String> driver) {
        if (driver == null) {
            throw new Refused(404, "Driver not found.");
        }
        return Map.of("message", "data found", "data", pick(driver, "first_name", "last_name", "email", "age", "address", "mobile"));
    }

    Object book(Map<String, String> in) {
        Map<String, String> ride = new LinkedHashMap<>();
        for (String field : BOOKING_FIELDS) {
            ride.put(field, required(in, field));
        }
        if (!drivers.containsKey(ride.get("driver_id"))) {
            throw new Refused(404, "Driver not found.");
        }
        ride.put("user_id", String.valueOf(++customers));
        Map<String, String> push = new LinkedHashMap<>(ride);
        ride.put("status", "requested");
        rides.add(ride);
        return push;
    }

    Map<String, String> ride(Map<String, String> driver, Map<String, String> in, String status) {
        for (Map<String, String> ride : rides) {
            if (ride.get("driver_id").equals(driver.get("id")) && ride.get("user_id").equals(in.get("user_id"))
                    && ride.get("status").equals(status)) {
                return ride;
            }
        }
        throw new Refused(404, "This customer has no " + status + " ride with you.");
    }

    static Map<String, String> end(Map<String, String> ride) {
        double[] from = point(ride.get("user_lat_log")), to = point(ride.get("dropout_latlog"));
        double dLat = Math.toRadians(to[0] - from[0]), dLong = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLong / 2), 2);
        double miles = 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        long seconds = (System.currentTimeMillis() - Long.parseLong(ride.get("started"))) / 1000;
        ride.put("status", "ended");
        ride.put("distance", String.format(Locale.US, "%.2f", miles));
        ride.put("time", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        ride.put("total_fair", String.format(Locale.US, "%.2f", BASE_FARE + PER_MILE * miles));
        return pick(ride, "total_fair", "pickup_datetime", "time", "distance");
    }

    // "lat|long"
    static double[] point(String latLong) {
        String[] parts = latLong.split("\\|");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    static Map<String, String> pick(Map<String, String> from, String... fields) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (String field : fields) {
            picked.put(field, from.get(field));
        }
        return picked;
    }

    Object list(Map<String, String> driver, String... statuses) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> ride : rides) {
            if (ride.get("driver_id").equals(driver.get("id")) && List.of(statuses).contains(ride.get("status"))) {
                Map<String, String> row = pick(ride, "dropout_location", "total_fair", "distance", "time");
                row.put("pickup_location", ride.get("user_pickup_location"));
                found.add(row);
            }
        }
        return found.isEmpty() ? Map.of("message", "no rides found") : Map.of("message", "rides found", "data", found);
    }
}
