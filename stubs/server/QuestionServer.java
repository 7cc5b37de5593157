/*
 * Stand-in for the app's question and report server, which can't be had here. It serves
 * questions from its own file (stubs/server/questions.tsv) and keeps the reports that the app posts.
 *
 *   java stubs/server/QuestionServer.java PORT [REPORT_FILE]
 *
 * GET /question?language=&level=&category= answers one question picked at random for that
 * request, as JSON with the columns of the app's questions tables (the right answer is
 * question_answer1): one of that language, level and category, else of that language and level.
 * POST /report takes the app's form fields, prints them and appends them as a line to
 * REPORT_FILE (reports.txt by default).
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
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

public class QuestionServer {

	private static final String[] COLUMNS = {"_id", "question_level", "question_category", "question_text",
			"question_answer1", "question_answer2", "question_answer3", "question_answer4", "question_hint"};

	public static void main(String[] args) throws IOException {
		final int port = Integer.parseInt(args[0]);
		final Path reports = Path.of(args.length > 1 ? args[1] : "reports.txt");
		// Each line: language, then the columns above; an empty hint is none. Run from the
		// repository's root.
		final List<String[]> questions = Files.readAllLines(Path.of("stubs/server/questions.tsv")).stream()
				.filter(line -> !line.isBlank() && !line.startsWith("#"))
				.map(line -> line.split("\t", -1)).collect(Collectors.toList());
		final Random random = new Random();
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/question", exchange -> {
			final Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			List<String[]> fit = questions.stream().filter(q -> q[0].equals(query.get("language"))
					&& q[2].equals(query.get("level"))).collect(Collectors.toList());
			final List<String[]> sameCategory = fit.stream().filter(q -> q[3].equals(query.get("category")))
					.collect(Collectors.toList());
			if (!sameCategory.isEmpty()) {
				fit = sameCategory;
			}
			if (fit.isEmpty()) {
				answer(exchange, 404, "no question for " + query);
				return;
			}
			final String[] q = fit.get(random.nextInt(fit.size()));
			final StringBuilder json = new StringBuilder("{");
			for (int i = 0; i < COLUMNS.length; i++) {
				final String value = q[i + 1];
				json.append(i == 0 ? "" : ",").append('"').append(COLUMNS[i]).append("\":")
						.append(value.isEmpty() ? "null" : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
			}
			answer(exchange, 200, json.append('}').toString());
		});
		server.createContext("/report", exchange -> {
			final String report = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).toString();
			System.out.println("report: " + report);
			Files.writeString(reports, report + System.lineSeparator(), StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			answer(exchange, 200, "report received");
		});
		server.start();
		System.out.println("question server on http://127.0.0.1:" + port);
	}

	private static Map<String, String> form(String encoded) {
		final Map<String, String> fields = new LinkedHashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				final String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
