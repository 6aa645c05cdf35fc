// Stand-in for the online movie database's web API, which can't be reached here. It answers the
// three requests VideoAddWizard makes (search by title, a film's details, its credits) from the
// films in stubs/moviedb/films.txt. Start it with
//   mvn -q compile exec:java -Dexec.mainClass=moviedb.MovieDbServer
// (it serves stubs/moviedb/films.txt on port 80) and point the database's host name at this machine.
package moviedb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovieDbServer {
	private static final Pattern MOVIE = Pattern.compile("/3/movie/(\\d+)(/casts)?");

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80, args.length > 1 ? args[1] : "stubs/moviedb/films.txt");
	}

	/** Serves the films of the given file on the given port until the server is stopped. */
	public static HttpServer start(int port, String films) throws IOException {
		final List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(films), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.isEmpty()) {
				rows.add(line.split("\t"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/3/", exchange -> answer(exchange, rows));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, List<String[]> rows) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = null;
		if (path.equals("/3/search/movie")) {
			// Any api key parameter is ignored here, while the real API refuses requests without a
			// valid one.
			String query = parameter(exchange.getRequestURI().getRawQuery(), "query").toLowerCase(Locale.ROOT);
			List<String> results = new ArrayList<String>();
			for (String[] film : rows) {
				if (film[1].toLowerCase(Locale.ROOT).contains(query)) {
					results.add("{\"id\":" + film[0] + ",\"original_title\":" + text(film[1]) + ",\"release_date\":"
							+ text(film[2]) + ",\"poster_path\":" + text(film[3]) + "}");
				}
			}
			// All matches go into a single page without the total_pages field that the real paged
			// search returns.
			body = "{\"page\":1,\"total_results\":" + results.size() + ",\"results\":[" + String.join(",", results) + "]}";
		}
		Matcher movie = MOVIE.matcher(path);
		for (String[] film : rows) {
			if (movie.matches() && film[0].equals(movie.group(1))) {
				body = movie.group(2) == null ? details(film) : credits(film);
			}
		}
		// This 404 body carries only the message, without the status_code and success fields the
		// real API adds.
		byte[] bytes = (body == null ? "{\"status_message\":\"The resource you requested could not be found.\"}" : body)
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String details(String[] film) {
		return "{\"id\":" + film[0] + ",\"original_title\":" + text(film[1]) + ",\"release_date\":" + text(film[2])
				+ ",\"poster_path\":" + text(film[3]) + ",\"production_companies\":[" + named(film[4])
				+ "],\"genres\":[" + named(film[5]) + "],\"production_countries\":[" + named(film[6])
				+ "],\"spoken_languages\":[" + named(film[7]) + "],\"runtime\":" + film[8] + ",\"overview\":"
				+ text(film[9]) + ",\"vote_average\":" + film[10] + "}";
	}

	private static String credits(String[] film) {
		List<String> crew = new ArrayList<String>();
		for (String director : film[11].split(";")) {
			crew.add("{\"job\":\"Director\",\"name\":" + text(director) + "}");
		}
		for (String writer : film[12].split(";")) {
			crew.add("{\"job\":\"Writer\",\"name\":" + text(writer) + "}");
		}
		List<String> cast = new ArrayList<String>();
		for (String person : film[13].split(";")) {
			String[] p = person.split("=");
			cast.add("{\"name\":" + text(p[0]) + ",\"character\":" + text(p[1]) + ",\"profile_path\":" + text(p[2]) + "}");
		}
		return "{\"id\":" + film[0] + ",\"cast\":[" + String.join(",", cast) + "],\"crew\":[" + String.join(",", crew) + "]}";
	}

	/** One named entry, or none for an empty field. */
	private static String named(String name) {
		return name.isEmpty() ? "" : "{\"name\":" + text(name) + "}";
	}

	/** A JSON string, or null for the word null. */
	private static String text(String value) {
		if (value.equals("null")) {
			return "null";
		}
		StringBuilder json = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\') {
				json.append('\\');
			}
			json.append(c);
		}
		return json.append('"').toString();
	}

	private static String parameter(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}
}
