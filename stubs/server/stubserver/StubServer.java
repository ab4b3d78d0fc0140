// Stands in for the app's servers (backend API, news, login and weather services), answering from stubs/data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * One HttpServer on port 80, at the address the host name resolves to, answers every request.
 * start loads devices.json into memory once; stop drops both the server and that map, so the next
 * start reloads the file. handle routes by path in this order: files under /img and /docs, the XML
 * login check against users.json, the Basic-auth HTML pages, the weather paths, then the API
 * switch. Anything unmatched gets a 404, and any runtime or IO failure gets a 500 carrying the
 * exception text. Answers are built from the stubs/data JSON files, with URL_KEYS paths made
 * absolute on the request's Host header.
 */
public class StubServer {

	private static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));
	// Keys whose values the data files hold as paths on this server
	private static final Set<String> URL_KEYS = Set.of("url", "urlImagen", "urlVideo", "urlDocumento", "imagen", "icon_url");
	private static final String[] DAYS = {"Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo"};
	private static final Pattern WEATHER = Pattern.compile("/api/[^/]+/(conditions|forecast10day)/lang:SP/q/Spain/(.+)\\.json");
	private static final Pattern FILE = Pattern.compile("/(img|docs)/([\\w.-]+)");

	private static HttpServer server;
	// Identificador -> {"notificar":"1"|"0","token":..}, kept in memory for the JVM's life
	private static JsonObject devices;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			if (devices == null) {
				devices = new File(DATA, "devices.json").isFile() ? read("devices.json").getAsJsonObject() : new JsonObject();
			}
			// listens where stubs/hosts (the JVM's hosts file) puts the hosts the code names
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.fieldservice.example"), 80), 0);
			server.createContext("/", StubServer::handle);
			server.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			devices = null;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host == null ? "localhost" : host) + "/";
		Map<String, String> p = params(ex);
		Matcher m;
		try {
			if ((m = FILE.matcher(path)).matches()) {
				File f = new File(DATA, m.group(1) + "/" + m.group(2));
				if (f.isFile()) {
					send(ex, 200, f.getName().endsWith(".pdf") ? "application/pdf" : "image/png", Files.readAllBytes(f.toPath()));
					return;
				}
			} else if (path.equals("/app/webServices/cliente.php")) {
				String r = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r>" + (user(p.get("usuApp"), p.get("passApp")) ? 1 : 0) + "</r>";
				send(ex, 200, "text/xml; charset=utf-8", r.getBytes(UTF_8));
				return;
			} else if (path.startsWith("/camposeguro") || path.equals("/index.php")) {
				String a = ex.getRequestHeaders().getFirst("Authorization");
				String[] c = a != null && a.startsWith("Basic ") ? new String(Base64.getDecoder().decode(a.substring(6)), UTF_8).split(":", 2) : null;
				if (c != null && c.length == 2 && user(c[0], c[1])) {
					send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Campo Seguro</h1><p>Bienvenido, " + c[0] + "</p></body></html>").getBytes(UTF_8));
				} else {
					ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Campo Seguro\"");
					send(ex, 401, "text/plain; charset=utf-8", "Acceso restringido".getBytes(UTF_8));
				}
				return;
			} else {
				JsonElement json = (m = WEATHER.matcher(path)).matches() ? weather(m.group(1), m.group(2), base) : api(path, p, base);
				if (json != null) {
					send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(UTF_8));
					return;
				}
			}
			send(ex, 404, "text/plain; charset=utf-8", "No encontrado".getBytes(UTF_8));
		} catch (RuntimeException | IOException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private static JsonElement api(String path, Map<String, String> p, String base) throws IOException {
		switch (path) {
		case "/api/serviceconfig/RegistroDispositivo":
			return register(p.get("Identificador"), p.get("Token"));
		case "/api/serviceconfig/ActivateNotification":
			return activate(p.get("Identificador"), p.get("Activacion"));
		case "/api/serviceimagen/GetCarrusel":
			return wrap("imagenes", group("images.json", "carrusel", base));
		case "/api/serviceimagen/Get":
			return wrap("imagenes", group("images.json", "galeria", base));
		case "/api/serviceimagen/GetAgroseguro":
			return wrap("imagenes", group("images.json", "agroseguro", base));
		case "/api/servicevideo/Get":
			return wrap("videos", group("videos.json", "general", base));
		case "/api/servicevideo/GetAgroseguro":
			return wrap("videos", group("videos.json", "agroseguro", base));
		case "/api/servicebuzon/Get":
			return wrap("mensajes", read("messages.json"));
		case "/api/servicepoi/GetVersion":
			return wrap("version", read("pois.json").getAsJsonObject().get("version"));
		case "/api/servicePoi/Get":
			return pois(base);
		case "/api/servicedocumento/Get":
			return wrap("documentos", abs(read("documents.json"), base));
		case "/api/serviceresumen/Get":
			return wrap("resumen", resumen(base));
		case "/api/servicesiniestro/Get":
			return read("siniestro.json");
		case "/webServices/noticiasGeneralWSNew.php":
			return notices("general", base);
		case "/webServices/noticiasCampoSeguroWSNew.php":
			return notices("camposeguro", base);
		default:
			return null;
		}
	}

	private static JsonObject register(String id, String token) {
		JsonObject r = new JsonObject();
		boolean ok = id != null && !id.isEmpty();
		r.addProperty("status", ok ? "1" : "0");
		if (ok && token != null) {
			device(id).addProperty("token", token);
		}
		r.add("notificar", ok ? device(id).get("notificar") : new JsonPrimitive("0"));
		return r;
	}

	private static JsonObject activate(String id, String on) {
		boolean ok = id != null && !id.isEmpty() && on != null;
		if (ok) {
			device(id).addProperty("notificar", "1".equals(on) ? "1" : "0");
		}
		return wrap("status", new JsonPrimitive(ok ? "1" : "0"));
	}

	// A device's first call creates it with notifications on
	private static JsonObject device(String id) {
		if (!devices.has(id)) {
			devices.add(id, wrap("notificar", new JsonPrimitive("1")));
		}
		return devices.getAsJsonObject(id);
	}

	private static JsonObject pois(String base) throws IOException {
		JsonObject data = read("pois.json").getAsJsonObject();
		JsonArray pois = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("pois")) {
			JsonObject poi = e.getAsJsonObject().deepCopy();
			double lat = Math.toRadians(poi.get("latitud").getAsDouble()), lon = Math.toRadians(poi.get("longitud").getAsDouble());
			poi.addProperty("sinLatitud", String.valueOf(Math.sin(lat)));
			poi.addProperty("sinLongitud", String.valueOf(Math.sin(lon)));
			poi.addProperty("cosLatitud", String.valueOf(Math.cos(lat)));
			poi.addProperty("cosLongitud", String.valueOf(Math.cos(lon)));
			pois.add(poi);
		}
		JsonObject r = wrap("tipospois", abs(data.get("tipospois"), base));
		r.add("pois", pois);
		return r;
	}

	// The last Campo Seguro image, and the newest Campo Seguro notice and video
	private static JsonObject resumen(String base) throws IOException {
		JsonArray images = group("images.json", "agroseguro", base).getAsJsonArray();
		JsonObject notice = abs(newest(read("notices.json").getAsJsonObject().getAsJsonArray("camposeguro")).get(0), base).getAsJsonObject();
		JsonObject noticia = wrap("idNoticia", notice.remove("id"));
		noticia.add("titulo", notice.get("titulo"));
		noticia.add("descripcion", notice.get("descripcion"));
		noticia.add("fecha", notice.get("fecha"));
		noticia.add("urlImagen", notice.get("imagen"));
		JsonObject r = wrap("imagen", images.get(images.size() - 1));
		r.add("noticia", noticia);
		r.add("video", newest(group("videos.json", "agroseguro", base).getAsJsonArray()).get(0));
		return r;
	}

	// News service: an object of notices keyed by id, newest first
	private static JsonObject notices(String group, String base) throws IOException {
		JsonObject r = new JsonObject();
		for (JsonObject n : newest(read("notices.json").getAsJsonObject().getAsJsonArray(group))) {
			JsonObject o = abs(n, base).getAsJsonObject();
			r.add(o.remove("id").getAsString(), o);
		}
		return r;
	}

	private static JsonObject weather(String kind, String place, String base) throws IOException {
		for (Map.Entry<String, JsonElement> e : read("weather.json").getAsJsonObject().entrySet()) {
			if (!e.getKey().equalsIgnoreCase(place)) {
				continue;
			}
			JsonObject w = abs(e.getValue(), base).getAsJsonObject();
			if (kind.equals("conditions")) {
				JsonObject c = w.getAsJsonObject("actual");
				c.add("display_location", wrap("city", new JsonPrimitive(e.getKey())));
				return wrap("current_observation", c);
			}
			JsonArray days = new JsonArray();
			LocalDate date = LocalDate.now();
			for (JsonElement d : w.getAsJsonArray("dias")) {
				JsonObject day = d.getAsJsonObject();
				day.add("date", wrap("weekday", new JsonPrimitive(DAYS[date.getDayOfWeek().ordinal()])));
				day.add("low", wrap("celsius", day.get("low")));
				day.add("high", wrap("celsius", day.get("high")));
				days.add(day);
				date = date.plusDays(1);
			}
			return wrap("forecast", wrap("simpleforecast", wrap("forecastday", days)));
		}
		// a place it does not know: the service's error answer, with no observation or forecast
		return wrap("response", wrap("error", wrap("type", new JsonPrimitive("querynotfound"))));
	}

	private static boolean user(String name, String password) throws IOException {
		for (JsonElement u : read("users.json").getAsJsonArray()) {
			JsonObject o = u.getAsJsonObject();
			if (o.get("usuario").getAsString().equals(name) && o.get("password").getAsString().equals(password)) {
				return true;
			}
		}
		return false;
	}

	private static List<JsonObject> newest(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		l.sort(Comparator.comparing((JsonObject o) -> o.get("fecha").getAsString()).reversed());
		return l;
	}

	private static JsonElement group(String file, String key, String base) throws IOException {
		return abs(read(file).getAsJsonObject().get(key), base);
	}

	// A copy of e with the paths under URL_KEYS made absolute on base
	private static JsonElement abs(JsonElement e, String base) {
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			e.getAsJsonArray().forEach(x -> a.add(abs(x, base)));
			return a;
		}
		if (!e.isJsonObject()) {
			return e;
		}
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
			JsonElement v = x.getValue();
			o.add(x.getKey(), URL_KEYS.contains(x.getKey()) && v.isJsonPrimitive() ? new JsonPrimitive(base + v.getAsString()) : abs(v, base));
		}
		return o;
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private static JsonElement read(String name) throws IOException {
		try (Reader r = Files.newBufferedReader(new File(DATA, name).toPath(), UTF_8)) {
			return JsonParser.parseReader(r);
		}
	}

	// Form-urlencoded body and query parameters
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		for (String s : ((q == null ? "" : q) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
			int i = s.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(s.substring(0, i), UTF_8), URLDecoder.decode(s.substring(i + 1), UTF_8));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
