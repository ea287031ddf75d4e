/*
 * A stand-in for the price and dividend web sites the download providers read
 * (stocks2.fetch.providers.*), which can't be reached from here. It is a small HTTP server on the
 * loopback interface that answers each provider's requests from the rows of a data file, looking
 * up the symbol and dates asked for.
 *
 * Start:   java stubs/PriceSiteStub.java [port] [data file]      (from the project folder;
 *          port 8765 and stubs/prices.csv by default; port 0 picks a free one)
 * Use:     start the program with the providers' address settings pointed at it, e.g.
 *          -Dstocks2.download.yahoo.url=http://localhost:8765
 *          -Dstocks2.download.sharecompare.url=http://localhost:8765
 *          -Dstocks2.download.ukinvesting.url=http://localhost:8765
 *          (-Dstocks2.download.guitesting.url defaults to http://localhost:8765 already)
 * In a test: PriceSiteStub.start(0, dataFile), then baseUrl() and close().
 *
 * Data file: one row per line, "#" starts a comment.
 *   symbol,date,close              a closing price, date YYYY-MM-DD
 *   symbol,date,dividend,amount    a dividend per share on its ex-date
 *   symbol,date,split,ratio        a split, new shares per old share
 * Closes are the day's raw ones. Yahoo!, UK Investing and GUI testing answer them adjusted for
 * later splits (divided by each split's ratio), as the program takes those providers' history to
 * be; Share Compare answers them raw.
 *
 * Requests answered (the formats the provider classes document), all dates inclusive; an unknown
 * symbol gets 404:
 *   Yahoo!        GET /v8/history/{symbol}?from=YYYY-MM-DD&to=YYYY-MM-DD
 *                 -> CSV "type,date,value", then "price|dividend|split,YYYY-MM-DD,value" rows
 *   Share Compare GET /api/prices/{symbol}.json
 *                 -> [{"date": "YYYY-MM-DD", "close": 1.23}, ...], every price held
 *   UK Investing  GET /equities/{symbol}-historical-data?from=DD/MM/YYYY&to=DD/MM/YYYY
 *                 -> HTML with <table id="history">, rows <tr><td>DD/MM/YYYY</td><td>close</td></tr>
 *   GUI testing   GET /guitesting/prices?symbol={symbol}&from=YYYYMMDD&to=YYYYMMDD
 *                 -> text, "YYYYMMDD close" per line
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class PriceSiteStub implements AutoCloseable
{
	private static final DateTimeFormatter UK_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final DateTimeFormatter DATE_INT = DateTimeFormatter.BASIC_ISO_DATE;

	private record Row(LocalDate date, String kind, double value) {}

	private final Map<String, List<Row>> rows = new HashMap<>();
	private final HttpServer server;

	public static void main(final String[] args) throws IOException
	{
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		final Path data = Path.of(args.length > 1 ? args[1] : "stubs/prices.csv");
		final PriceSiteStub stub = start(port, data);
		System.out.println("Serving " + data + " at " + stub.baseUrl() + " (Ctrl+C stops)");
	}

	public static PriceSiteStub start(final int port, final Path data) throws IOException
	{
		return new PriceSiteStub(port, data);
	}

	private PriceSiteStub(final int port, final Path data) throws IOException
	{
		for (final String line : Files.readAllLines(data))
		{
			if (line.isBlank() || line.startsWith("#"))
			{
				continue;
			}

			final String[] cells = line.split(",");
			final boolean price = cells.length == 3;
			final Row row = new Row(LocalDate.parse(cells[1].trim()), price ? "price" : cells[2].trim(), Double.parseDouble(cells[price ? 2 : 3].trim()));
			rows.computeIfAbsent(cells[0].trim(), s -> new ArrayList<>()).add(row);
		}

		rows.values().forEach(list -> list.sort(Comparator.comparing(Row::date)));

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String baseUrl()
	{
		return "http://localhost:" + server.getAddress().getPort();
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	private void answer(final HttpExchange exchange) throws IOException
	{
		final String path = exchange.getRequestURI().getPath();
		final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String body = null;
		String type = "text/plain";

		try
		{
			if (path.startsWith("/v8/history/"))
			{
				type = "text/csv";
				body = yahoo(path.substring("/v8/history/".length()), LocalDate.parse(query.get("from")), LocalDate.parse(query.get("to")));
			}
			else if (path.startsWith("/api/prices/") && path.endsWith(".json"))
			{
				type = "application/json";
				body = shareCompare(path.substring("/api/prices/".length(), path.length() - ".json".length()));
			}
			else if (path.startsWith("/equities/") && path.endsWith("-historical-data"))
			{
				type = "text/html";
				body = ukInvesting(path.substring("/equities/".length(), path.length() - "-historical-data".length()), LocalDate.parse(query.get("from"), UK_DATE), LocalDate.parse(query.get("to"), UK_DATE));
			}
			else if (path.equals("/guitesting/prices"))
			{
				body = guiTesting(query.get("symbol"), LocalDate.parse(query.get("from"), DATE_INT), LocalDate.parse(query.get("to"), DATE_INT));
			}
		}
		catch (final RuntimeException e)
		{
			send(exchange, 400, "text/plain", "Bad request: " + e + "\n");
			return;
		}

		if (body == null)
		{
			send(exchange, 404, "text/plain", "Not found: " + exchange.getRequestURI() + "\n");
		}
		else
		{
			send(exchange, 200, type, body);
		}
	}

	/**
	 * Rows of the symbol between the dates, or null for an unknown symbol.
	 */
	private List<Row> find(final String symbol, final LocalDate from, final LocalDate to)
	{
		final List<Row> all = rows.get(symbol);
		return all == null ? null : all.stream().filter(r -> !r.date().isBefore(from) && !r.date().isAfter(to)).toList();
	}

	/**
	 * The close divided by the ratios of the symbol's splits after its date.
	 */
	private double adjusted(final String symbol, final Row price)
	{
		return rows.get(symbol).stream().filter(r -> r.kind().equals("split") && r.date().isAfter(price.date())).mapToDouble(Row::value).reduce(price.value(), (close, ratio) -> close / ratio);
	}

	private String yahoo(final String symbol, final LocalDate from, final LocalDate to)
	{
		final List<Row> found = find(symbol, from, to);

		if (found == null)
		{
			return null;
		}

		final StringBuilder csv = new StringBuilder("type,date,value\n");
		found.forEach(r -> csv.append(r.kind()).append(',').append(r.date()).append(',').append(r.kind().equals("price") ? adjusted(symbol, r) : r.value()).append('\n'));
		return csv.toString();
	}

	private String shareCompare(final String symbol)
	{
		final List<Row> found = find(symbol, LocalDate.MIN, LocalDate.MAX);

		if (found == null)
		{
			return null;
		}

		final List<String> objects = new ArrayList<>();
		found.stream().filter(r -> r.kind().equals("price")).forEach(r -> objects.add("{\"date\": \"" + r.date() + "\", \"close\": " + r.value() + "}"));
		return "[" + String.join(",\n", objects) + "]\n";
	}

	private String ukInvesting(final String symbol, final LocalDate from, final LocalDate to)
	{
		final List<Row> found = find(symbol, from, to);

		if (found == null)
		{
			return null;
		}

		final StringBuilder html = new StringBuilder("<html><body><h1>" + symbol + " historical data</h1>\n<table id=\"history\">\n<tr><th>Date</th><th>Price</th></tr>\n");
		found.stream().filter(r -> r.kind().equals("price")).forEach(r -> html.append("<tr><td>").append(UK_DATE.format(r.date())).append("</td><td>").append(adjusted(symbol, r)).append("</td></tr>\n"));
		return html.append("</table></body></html>\n").toString();
	}

	private String guiTesting(final String symbol, final LocalDate from, final LocalDate to)
	{
		final List<Row> found = find(symbol, from, to);

		if (found == null)
		{
			return null;
		}

		final StringBuilder text = new StringBuilder();
		found.stream().filter(r -> r.kind().equals("price")).forEach(r -> text.append(DATE_INT.format(r.date())).append(' ').append(adjusted(symbol, r)).append('\n'));
		return text.toString();
	}

	private static Map<String, String> query(final String raw)
	{
		final Map<String, String> result = new HashMap<>();

		if (raw != null)
		{
			for (final String pair : raw.split("&"))
			{
				final int eq = pair.indexOf('=');
				if (eq > 0)
				{
					result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}

		return result;
	}

	private static void send(final HttpExchange exchange, final int status, final String type, final String body) throws IOException
	{
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);

		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
