/*
 * Stand-in for the recipe server, which can't be had here. It serves GET /recipes?table=T&last_id=N
 * from a JSON object that holds each table's recipes: status "1" with the rows of T whose id is
 * above N, or status "2" (the app must be updated) for a table that it does not hold.
 */
package recipeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RecipeServer {

    /**
     * Starts serving the tables of the JSON text on the port of this machine.
     */
    public static HttpServer start(int port, String json) throws IOException {
        final JsonObject tables = new Gson().fromJson(json, JsonObject.class);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/recipes", exchange -> {
            Map<String, String> query = new HashMap<>();
            String uriQuery = exchange.getRequestURI().getQuery();
            for (String pair : uriQuery == null ? new String[0] : uriQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
            JsonObject answer = new JsonObject();
            JsonArray data = new JsonArray();
            String table = query.get("table");
            if (table != null && tables.has(table)) {
                int lastId = Integer.parseInt(query.getOrDefault("last_id", "0"));
                for (JsonElement recipe : tables.getAsJsonArray(table)) {
                    if (recipe.getAsJsonObject().get("id").getAsInt() > lastId) {
                        data.add(recipe);
                    }
                }
                answer.addProperty("status", "1");
            } else {
                answer.addProperty("status", "2");
            }
            answer.add("data", data);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
