/*
 * Stand-in for the song server http://songs.example, which can't be had here. It serves the two
 * pages that NetworkHelper fetches, computing each answer from a plain catalogue file
 * (stubs/songs.tsv unless another is named) and the request. It listens on 127.0.0.1:80; a hosts
 * line "127.0.0.1 songs.example" points the app at it.
 *
 * Run: java stubs/SongServer.java [catalogue.tsv]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

public class SongServer {

	/** One catalogue line: reqnum, artist, title, year and month added, plays last week and last month. */
	record Song(String reqnum, String artist, String title, int year, int month, int weekPlays, int monthPlays) {
	}

	public static void main(String[] args) throws IOException {
		List<Song> songs = new ArrayList<>();
		for (String line : Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/songs.tsv"))) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || f.length < 7)
				continue;
			songs.add(new Song(f[0], f[1], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]),
					Integer.parseInt(f[5]), Integer.parseInt(f[6])));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// The songs added in year Y, month M, with lower-case keys.
		server.createContext("/kcsearch/apps_newsongs.php", ex -> answer(ex, q -> {
			int year = Integer.parseInt(q.get("year")), month = Integer.parseInt(q.get("month"));
			return json(songs.stream().filter(s -> s.year == year && s.month == month).toList(), false);
		}));
		// The songs played in the last week (type 1) or month (type 2), most played first, upper-case keys.
		server.createContext("/kcRanking/apps_ranking.php", ex -> answer(ex, q -> {
			int limit = Integer.parseInt(q.get("limit"));
			boolean monthly = q.get("type").equals("2");
			if (!"-1".equals(q.get(monthly ? "month" : "week")))
				throw new IllegalArgumentException("only the last period is kept");
			ToIntFunction<Song> plays = monthly ? Song::monthPlays : Song::weekPlays;
			return json(songs.stream().filter(s -> plays.applyAsInt(s) > 0)
					.sorted(Comparator.comparingInt(plays).reversed()).limit(limit).toList(), true);
		}));
		server.start();
		System.out.println("song server: http://127.0.0.1:80, " + songs.size() + " songs");
	}

	interface Page {
		String body(Map<String, String> query);
	}

	/** Sends the page's JSON, or 400 with the reason when a parameter is missing or wrong. */
	static void answer(HttpExchange ex, Page page) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		int status = 200;
		String body;
		try {
			body = page.body(query);
		} catch (RuntimeException e) {
			status = 400;
			body = "bad request: " + e;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String json(List<Song> songs, boolean upperCaseKeys) {
		StringBuilder sb = new StringBuilder("[");
		for (Song s : songs) {
			if (sb.length() > 1)
				sb.append(',');
			String[] keys = upperCaseKeys ? new String[] { "REQNUM", "ARTIST", "TITLE" } : new String[] { "reqnum", "artist", "title" };
			sb.append('{').append(quote(keys[0])).append(':').append(quote(s.reqnum))
					.append(',').append(quote(keys[1])).append(':').append(quote(s.artist))
					.append(',').append(quote(keys[2])).append(':').append(quote(s.title)).append('}');
		}
		return sb.append(']').toString();
	}

	static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
