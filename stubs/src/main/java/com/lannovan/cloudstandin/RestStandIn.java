/*
 * Stand-in for the cloud platform's REST services that modelbasepowerby calls with HttpURLConnection; written from
 * this project's callers (modelbasepowerby.api, action, handler) and the JSON response classes they parse; not the
 * vendor's code. One loopback HttpServer (JDK), one path prefix per service (the address its PoweredByURL_* option
 * in options.properties gives):
 *   sign-in      sign-in (GET form, POST username/password) and /login?service=..&castransient=.. (reauth ticket ->
 *                service ticket; JSON {"redirectUrl"} when asked with Accept: application/json, else a redirect)
 *   /registry    /services?serviceId=<ids> (the drive's and the community's URLs)
 *   /myapps      /api/pull/self?platform=<tenant>&roles=true (the user's roles from the user list)
 *   documents    .../CSRF, .../CheckinTicket (PUT), .../documents (POST create), .../documents/<ids>[...] (GET
 *                properties), .../documents/<id>/files/<fid>/DownloadTicket (PUT), .../collabspaces...
 *                and the paths config.properties names: CRS attach/geolocation/type (POWERBY_GET_CRS_*), attachment
 *                (POWERBY_CEF_ATTACHMENT_TO_URL, also .../documents POST with data[].id: connect parents)
 *   drive        /resources/3ddrive/v1/bos/ticket, bos/<folder>/contents (GET, POST), bos/<id> (GET, PUT),
 *                POWERBY_3DDRIVE_GET_EXTERNAL_RELATIVE_PATH (the tenant's share-by-link setting, CloudStandIn.tenant)
 *   community    POWERBY_3DSWYM_GET_TOKEN (token + x-ds-swym-csrftoken), POWERBY_3DSWYM_PUBLISH_RELATIVE_PATH (media)
 *   /fcs         /checkin (multipart upload -> receipt), /download?ticket=..
 *   documents .../i3dx/.., and /geosurvey: geoscience datasets (RestGDS)
 * Bookmarks: one per project of the users, id B-<project>. CRS catalogue: cloudstandin/crs.txt.
 * Every service call needs a ticket (?ticket=ST-.. from /login) or the SESSION cookie set on its first use; writes
 * need the user's CSRF token. Nothing is granted beyond the user list.
 */
package com.lannovan.cloudstandin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RestStandIn
{
	static final ObjectMapper JSON = new ObjectMapper();
	final CloudStandIn p;
	final HttpServer server;
	final Map<String, String> csrf = new HashMap<>(), jobTickets = new HashMap<>();
	final Map<String, Path> receipts = new HashMap<>();
	final Map<String, String[]> folders = new LinkedHashMap<>(), crs = new LinkedHashMap<>();

	RestStandIn(CloudStandIn p, int port) throws IOException
	{
		this.p = p;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		p.restBase = "http://127.0.0.1:" + getPort();
		for (CloudStandIn.User u : p.users.values()) {
			folders.put("F-" + u.name, new String[] { "My Files", null, u.name });
			for (String ctx : u.contexts)
				folders.put("B-" + ctx.split("\\.")[2], new String[] { ctx.split("\\.")[2], null, null });
		}
		try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(RestStandIn.class.getResourceAsStream("/cloudstandin/crs.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;)
				if (!line.startsWith("#"))
					crs.put(line.split("\\|")[0], line.split("\\|"));
		}
	}

	/** With path (after the service prefix) and query starting with the config value of key, the id that follows it, else null. */
	String idAfter(String rel, String key)
	{
		String prefix = p.prop(key);
		return prefix.isEmpty() || !rel.startsWith(prefix) ? null : rel.substring(prefix.length()).split("[/?&]")[0];
	}

	int getPort()
	{
		return server.getAddress().getPort();
	}

	static Map<String, String> query(String q)
	{
		Map<String, String> m = new HashMap<>();
		if (q != null)
			for (String kv : q.split("&")) {
				String[] a = kv.split("=", 2);
				m.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8), a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
			}
		return m;
	}

	static void send(HttpExchange x, int code, String type, byte[] body) throws IOException
	{
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	static void json(HttpExchange x, int code, Object body) throws IOException
	{
		send(x, code, "application/json;charset=UTF-8", JSON.writeValueAsBytes(body));
	}

	static void error(HttpExchange x, int code, String msg) throws IOException
	{
		json(x, code, JSON.createObjectNode().put("success", false).put("error", msg).put("internalError", ""));
	}

	/** The user a service call runs as: its ticket or its SESSION cookie; a ticket sets the cookie. */
	String user(HttpExchange x, Map<String, String> q)
	{
		String t = q.get("ticket");
		if (t == null) {
			String c = x.getRequestHeaders().getFirst("Cookie");
			if (c != null)
				for (String kv : c.split(";\\s*"))
					if (kv.startsWith("SESSION="))
						t = kv.substring(8);
		} else if (p.tickets.containsKey(t))
			x.getResponseHeaders().add("Set-Cookie", "SESSION=" + t + "; Path=/");
		synchronized (p) {
			return t == null ? null : p.tickets.get(t);
		}
	}

	synchronized String csrfOf(String user)
	{
		return csrf.computeIfAbsent(user, u -> p.token("CSRF-"));
	}

	boolean csrfOk(HttpExchange x, String user, JsonNode body)
	{
		String t = x.getRequestHeaders().getFirst("ENO_CSRF_TOKEN");
		if (t == null)
			t = x.getRequestHeaders().getFirst("X-DS-CSRFTOKEN");
		if (t == null)
			t = x.getRequestHeaders().getFirst("x-ds-swym-csrftoken");
		if (t == null && body != null)
			t = body.path("csrf").path("value").asText(null);
		return csrfOf(user).equals(t);
	}

	void handle(HttpExchange x) throws IOException
	{
		try {
			String path = x.getRequestURI().getPath(), m = x.getRequestMethod();
			Map<String, String> q = query(x.getRequestURI().getRawQuery());
			byte[] in = x.getRequestBody().readAllBytes();
			if (path.startsWith("/passport")) {
				passport(x, m, q, in);
				return;
			}
			if (path.equals("/registry/services")) {
				ObjectNode r = JSON.createObjectNode();
				ArrayNode s = r.putArray("services");
				for (String id : q.getOrDefault("serviceId", "").split(","))
					for (String[] known : new String[][] { { "3DDRIVE", "/drive" }, { "3DSWYM", "/community" } })
						if (known[0].equalsIgnoreCase(id))
							s.addObject().put("id", id).put("url", p.restBase + known[1]);
				json(x, 200, r);
				return;
			}
			if (path.startsWith("/fcs/download")) {
				String phid;
				synchronized (this) {
					phid = jobTickets.remove(q.get("ticket"));
				}
				CloudStandIn.Obj o = phid == null ? null : p.objects.get(phid);
				if (o == null)
					error(x, 404, "Invalid download ticket");
				else
					send(x, 200, "application/octet-stream", Files.readAllBytes(o.file));
				return;
			}
			if (path.startsWith("/fcs/checkin")) {
				fcsCheckin(x, in);
				return;
			}
			String user = user(x, q);
			if (user == null) {
				error(x, 401, "Not authenticated");
				return;
			}
			if (RestGDS.serves(path)) {
				synchronized (p) {
					RestGDS.serve(this, x, m, path, q, in);
				}
				return;
			}
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			JsonNode body = in.length > 0 && ct.contains("json") ? JSON.readTree(in) : null;
			if ((m.equals("POST") || m.equals("PUT")) && !path.endsWith("/CheckinTicket") && !path.endsWith("/DownloadTicket") && !csrfOk(x, user, body)) {
				error(x, 403, "Invalid CSRF token");
				return;
			}
			if (ct.startsWith("multipart/") && path.startsWith("/community")) {
				publishMedia(x, user, multipart(x, in));
				return;
			}
			synchronized (p) {
				route(x, m, path, q, user, body);
			}
		} catch (Exception e) {
			error(x, 500, String.valueOf(e));
		}
	}

	void passport(HttpExchange x, String m, Map<String, String> q, byte[] in) throws IOException
	{
		if (m.equals("POST")) {
			Map<String, String> f = query(new String(in, StandardCharsets.UTF_8));
			CloudStandIn.User u = p.signIn(f.getOrDefault("username", ""), f.getOrDefault("password", ""));
			synchronized (p) {
				p.ssoUser = u == null ? p.ssoUser : u.name;
			}
			send(x, u == null ? 401 : 200, "text/html", (u == null ? "Invalid user name or password" : "Signed in as " + u.name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String t = q.get("castransient"), service = q.get("service"), user;
		synchronized (p) {
			user = t == null ? null : p.tickets.get(t);
		}
		if (t == null) {
			send(x, 200, "text/html", ("<html><body><form method=\"post\">User <input name=\"username\"> Password <input type=\"password\" name=\"password\">"
					+ " <input type=\"submit\" value=\"Sign in\"></form></body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (user == null || service == null) {
			error(x, 401, "Invalid ticket");
			return;
		}
		String target = service + (service.contains("?") ? "&" : "?") + "ticket=" + p.newTicket(user);
		if ("application/json".equals(x.getRequestHeaders().getFirst("Accept")))
			json(x, 200, JSON.createObjectNode().put("redirectUrl", target));
		else {
			x.getResponseHeaders().set("Location", target);
			send(x, 302, "text/plain", new byte[0]);
		}
	}

	/** Multipart upload: the job ticket field names a ticket from CheckinTicket/bos ticket; the file becomes a receipt. */
	/** The fields of a multipart body; a file field's value is the path of the file saved from it. */
	Map<String, String> multipart(HttpExchange x, byte[] in) throws IOException
	{
		Map<String, String> f = new HashMap<>();
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		// The boundary is taken as everything after "boundary=" in the Content-Type value. Unlike
		// a multipart parser that follows RFC 2046, this stub does not strip a quoted boundary or
		// stop at a parameter that follows it.
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).trim();
		for (String part : new String(in, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			// A part's file name is matched only when it comes right after name="..." with exactly
			// "; " between them. A part with any other header layout is read as a plain field, or
			// is skipped if it has no name.
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find())
				continue;
			String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (n.group(3) != null) {
				Path dir = Files.createTempDirectory(p.store, "upload");
				data = Files.write(dir.resolve(Path.of(n.group(3)).getFileName().toString()), data.getBytes(StandardCharsets.ISO_8859_1)).toString();
			}
			f.put(n.group(1), data);
		}
		return f;
	}

	/** Multipart upload: the job ticket field names a ticket from CheckinTicket/bos ticket; the file becomes a receipt. */
	void fcsCheckin(HttpExchange x, byte[] in) throws IOException
	{
		Map<String, String> f = multipart(x, in);
		String user;
		synchronized (this) {
			user = jobTickets.remove(f.getOrDefault("__fcs__jobTicket", ""));
		}
		if (user == null || !f.containsKey("file_0")) {
			error(x, user == null ? 401 : 400, user == null ? "Invalid job ticket" : "No file");
			return;
		}
		String receipt = p.token("RCPT-");
		synchronized (this) {
			receipts.put(receipt, Path.of(f.get("file_0")));
		}
		send(x, 200, "text/plain", receipt.getBytes(StandardCharsets.UTF_8));
	}

	/** A one-use FCS ticket: for an upload it names the user, for a download the object. */
	synchronized String jobTicket(String user)
	{
		String t = p.token("JOB-");
		jobTickets.put(t, user);
		return t;
	}

	ObjectNode ticketAnswer(String user, String url, String ticket)
	{
		ObjectNode r = JSON.createObjectNode();
		r.putObject("csrf").put("name", "ENO_CSRF_TOKEN").put("value", csrfOf(user));
		r.put("items", 1);
		r.putArray("data").addObject().putObject("dataelements").put("ticketURL", url).put("ticketparamname", "__fcs__jobTicket").put("ticket", ticket);
		return r;
	}

	void route(HttpExchange x, String m, String path, Map<String, String> q, String user, JsonNode body) throws IOException
	{
		CloudStandIn.User u = p.users.get(user);
		String[] seg = path.split("/");
		String rel = seg.length < 2 ? "" : path.substring(seg[1].length() + 1) + (x.getRequestURI().getRawQuery() == null ? "" : "?" + x.getRequestURI().getRawQuery());
		String last = seg[seg.length - 1];
		if (path.endsWith("/api/pull/self")) {
			if (!CloudStandIn.TENANT.equals(q.get("platform")))
				error(x, 404, "Unknown platform");
			else {
				ObjectNode r = JSON.createObjectNode().put("id", user).put("firstname", u.first).put("lastname", u.last);
				u.roles.forEach(r.putArray("roles")::add);
				json(x, 200, r);
			}
		} else if (last.equalsIgnoreCase("CSRF"))
			json(x, 200, ticketAnswer(user, "", "").without(java.util.List.of("items", "data")));
		else if (last.equals("CheckinTicket") && m.equals("PUT"))
			json(x, 200, ticketAnswer(user, p.restBase + "/fcs/checkin", jobTicket(user)));
		else if (last.equals("DownloadTicket") && m.equals("PUT")) {
			CloudStandIn.Obj o = p.objects.get(seg[seg.length - 4]);
			if (o == null)
				error(x, 404, "Object not found");
			else
				json(x, 200, ticketAnswer(user, p.restBase + "/fcs/download?ticket=" + jobTicket(o.phid), ""));
		} else if ((path + "?" + x.getRequestURI().getRawQuery()).toLowerCase().contains("collabspace"))
			json(x, 200, collabSpaces(u));
		else if (rel.length() > 0 && routeByConfig(x, m, rel, user, body))
			return;
		else if (path.endsWith("/documents") && m.equals("POST"))
			createDocuments(x, user, body);
		else if (path.contains("/documents/") && m.equals("GET"))
			properties(x, seg[indexAfter(seg, "documents")]);
		else if (path.contains("/3ddrive/v1/bos/"))
			drive(x, m, seg, user, body);
		else
			error(x, 404, "No such service: " + path);
	}

	static int indexAfter(String[] seg, String name)
	{
		for (int i = 0; i < seg.length - 1; i++)
			if (seg[i].equals(name))
				return i + 1;
		return seg.length - 1;
	}

	ObjectNode collabSpaces(CloudStandIn.User u)
	{
		ObjectNode r = JSON.createObjectNode();
		ArrayNode spaces = r.putArray("collabspaces");
		Map<String, ArrayNode> byProject = new LinkedHashMap<>();
		for (String ctx : u.contexts) {
			String[] c = ctx.split("\\.");
			ArrayNode couples = byProject.computeIfAbsent(c[2], k -> spaces.addObject().put("name", k).put("title", ExchangeStandIn.words(k)).putArray("couples"));
			ObjectNode cp = couples.addObject();
			cp.putObject("organization").put("name", c[1]);
			cp.putObject("role").put("name", c[0]).put("nls", ExchangeStandIn.words(c[0]));
		}
		return r;
	}

	void createDocuments(HttpExchange x, String user, JsonNode body) throws IOException
	{
		ObjectNode r = JSON.createObjectNode().put("success", true);
		ArrayNode out = r.putArray("data");
		String ctx = p.users.get(user).contexts.get(0);
		for (JsonNode d : body.path("data")) {
			if (d.has("id")) {
				CloudStandIn.Obj o = p.objects.get(d.path("id").asText());
				if (o == null) {
					error(x, 404, "Object not found: " + d.path("id").asText());
					return;
				}
				for (JsonNode parent : d.path("relateddata").path("parents"))
					if (!exists(parent.path("id").asText())) {
						error(x, 404, "Parent not found: " + parent.path("id").asText());
						return;
					} else if (parent.path("updateAction").asText().equals("CONNECT") && !o.parents.contains(parent.path("id").asText()))
						o.parents.add(parent.path("id").asText());
					else if (parent.path("updateAction").asText().equals("DISCONNECT"))
						o.parents.remove(parent.path("id").asText());
				out.add(datum(o));
				continue;
			}
			String parentId = d.path("dataelements").path("parentId").asText("");
			if (!parentId.isEmpty() && !exists(parentId)) {
				error(x, 404, "Bookmark not found: " + parentId);
				return;
			}
			JsonNode file = d.path("relateddata").path("files").path(0).path("dataelements");
			Path f;
			synchronized (this) {
				f = receipts.remove(file.path("receipt").asText());
			}
			if (f == null) {
				error(x, 400, "Unknown receipt");
				return;
			}
			CloudStandIn.Obj o = p.store(null, d.path("type").asText("Document"), d.path("dataelements").path("title").asText(), f, user, ctx.split("\\.")[2]);
			o.folder = parentId;
			out.add(datum(o));
		}
		json(x, 200, r);
	}

	ObjectNode datum(CloudStandIn.Obj o)
	{
		ObjectNode d = JSON.createObjectNode().put("id", o.phid).put("type", o.type);
		d.putObject("dataelements").put("name", o.name).put("title", o.title).put("revision", o.revision).put("isLatestRevision", "TRUE")
				.put("collabspace", o.project).put("originated", String.valueOf(o.created)).put("modified", String.valueOf(o.modified))
				.put("hasDownloadAccess", "TRUE").put("typeNLS", ExchangeStandIn.words(o.type));
		ObjectNode rel = d.putObject("relateddata");
		ObjectNode f = rel.putArray("files").addObject().put("id", o.phid + "-F").put("type", "File");
		f.putObject("dataelements").put("title", o.filename).put("name", o.filename).put("revision", String.valueOf(o.version))
				.put("fileSize", String.valueOf(o.file.toFile().length())).put("locker", o.locker == null ? "" : o.locker);
		ArrayNode parents = rel.putArray("parents");
		for (String id : o.parents)
			parents.addObject().put("id", id).put("type", folders.containsKey(id) ? "Workspace" : p.objects.get(id).type);
		CloudStandIn.User owner = p.users.get(o.owner);
		rel.putArray("ownerInfo").addObject().putObject("dataelements").put("name", o.owner).put("firstname", owner == null ? "" : owner.first)
				.put("lastname", owner == null ? "" : owner.last);
		if (o.locker != null)
			rel.putArray("lockerInfo").addObject().putObject("dataelements").put("name", o.locker);
		return d;
	}

	void properties(HttpExchange x, String ids) throws IOException
	{
		ObjectNode r = JSON.createObjectNode();
		ArrayNode data = r.putArray("data");
		for (String id : ids.split(",")) {
			CloudStandIn.Obj o = p.objects.get(id);
			if (o == null) {
				error(x, 404, "Object not found: " + id);
				return;
			}
			data.add(datum(o));
		}
		json(x, 200, r);
	}

	ObjectNode item(CloudStandIn.Obj o)
	{
		return JSON.createObjectNode().put("id", o.phid).put("type", o.type).put("title", o.title).put("parentId", o.folder)
				.put("modified", o.modified).put("owner", o.owner);
	}

	/** The drive: per-user "My Files" folder F-<user>, sub folders, files (objects of type DriveFile) held in folders. */
	void drive(HttpExchange x, String m, String[] seg, String user, JsonNode body) throws IOException
	{
		int i = indexAfter(seg, "bos");
		String id = seg[i];
		if (id.equals("ticket")) {
			x.getResponseHeaders().set("x-ds-csrftoken", csrfOf(user));
			json(x, 200, JSON.createObjectNode().put("ticket", jobTicket(user)).put("actionurl", p.restBase + "/fcs/checkin").put("jobticket", "__fcs__jobTicket"));
			return;
		}
		boolean contents = i + 1 < seg.length && seg[i + 1].equals("contents");
		String[] folder = folders.get(id);
		if (contents && (folder == null || !folder[2].equals(user))) {
			error(x, 404, "Folder not found");
			return;
		}
		if (contents && m.equals("GET")) {
			ObjectNode r = JSON.createObjectNode();
			ArrayNode items = r.putArray("items");
			folders.forEach((k, f) -> {
				if (id.equals(f[1]))
					items.addObject().put("id", k).put("type", "DriveFolder").put("title", f[0]).put("parentId", id);
			});
			for (CloudStandIn.Obj o : p.objects.values())
				if (id.equals(o.folder))
					items.add(item(o));
			json(x, 200, r);
		} else if (contents && m.equals("POST")) {
			String title = body.path("title").asText();
			if (body.path("type").asText().equals("DriveFolder")) {
				String fid = "F-" + p.newId();
				folders.put(fid, new String[] { title, id, user });
				json(x, 201, JSON.createObjectNode().put("id", fid).put("type", "DriveFolder").put("title", title));
				return;
			}
			Path f;
			synchronized (this) {
				f = receipts.remove(body.path("receipt").asText());
			}
			if (f == null)
				error(x, 400, "Unknown receipt");
			else {
				CloudStandIn.Obj o = p.store(null, "DriveFile", title, f, user, "");
				o.folder = id;
				json(x, 201, item(o));
			}
		} else {
			CloudStandIn.Obj o = p.objects.get(id);
			if (o == null || !o.owner.equals(user))
				error(x, 404, "Item not found");
			else if (m.equals("PUT")) {
				Path f;
				synchronized (this) {
					f = receipts.remove(body.path("receipt").asText());
				}
				if (f == null)
					error(x, 400, "Unknown receipt");
				else {
					String folderId = o.folder;
					o = p.store(o.phid, o.type, body.path("title").asText(o.title), f, user, o.project);
					o.folder = folderId;
					json(x, 200, item(o));
				}
			} else
				json(x, 200, item(o));
		}
	}

	boolean exists(String id)
	{
		return folders.containsKey(id) || p.objects.containsKey(id);
	}

	/** The calls whose paths come from config.properties: CRS, attachment, external sharing, the community. */
	boolean routeByConfig(HttpExchange x, String m, String rel, String user, JsonNode body) throws IOException
	{
		String id;
		if ((id = idAfter(rel, "POWERBY_GET_CRS_SERVICE_URL_RELATIVE_PATH")) != null && m.equals("POST")) {
			CloudStandIn.Obj o = p.objects.get(id);
			if (o == null || !crs.containsKey(body.path("crsId").asText()))
				json(x, 404, JSON.createObjectNode().put("message", o == null ? "Object not found" : "Unknown CRS " + body.path("crsId").asText()));
			else {
				o.crs = body.path("crsId").asText();
				o.geo = body;
				json(x, 200, geolocation(o));
			}
		} else if ((id = idAfter(rel, "POWERBY_GET_CRS_TYPE_URL_RELATIVE_PATH")) != null && crs.containsKey(id)) {
			String[] c = crs.get(id);
			ObjectNode r = JSON.createObjectNode().put("totalItems", 1);
			r.putArray("member").addObject().put("crsType", Integer.parseInt(c[1])).put("crsAuthority", c[2]).put("crsCode", c[3]).put("crsName", c[4]);
			json(x, 200, r);
		} else if ((id = idAfter(rel, "POWERBY_GET_CRS_FROM_DSENG_SERVICE_URL_RELATIVE_PATH")) != null
				|| (id = idAfter(rel, "POWERBY_GET_CRS_FROM_DSCSTR_SERVICE_URL_RELATIVE_PATH")) != null
				|| (id = idAfter(rel, "POWERBY_GET_CRS_TYPE_URL_RELATIVE_PATH")) != null) {
			CloudStandIn.Obj o = p.objects.get(id);
			if (o == null || o.crs == null)
				error(x, 404, o == null ? "Not found: " + id : "No geolocation");
			else
				json(x, 200, geolocation(o));
		} else if (!p.prop("POWERBY_CEF_ATTACHMENT_TO_URL").isEmpty() && rel.startsWith(p.prop("POWERBY_CEF_ATTACHMENT_TO_URL")) && m.equals("POST"))
			createDocuments(x, user, body);
		else if (!p.prop("POWERBY_3DDRIVE_GET_EXTERNAL_RELATIVE_PATH").isEmpty() && rel.startsWith(p.prop("POWERBY_3DDRIVE_GET_EXTERNAL_RELATIVE_PATH")))
			json(x, 200, JSON.createObjectNode().put("sharebylink", p.tenant.getProperty("sharebylink", "false")));
		else if (!p.prop("POWERBY_3DSWYM_GET_TOKEN").isEmpty() && rel.startsWith(p.prop("POWERBY_3DSWYM_GET_TOKEN"))) {
			x.getResponseHeaders().set("x-ds-swym-csrftoken", csrfOf(user));
			ObjectNode r = JSON.createObjectNode().put("nb_result", "1");
			r.putObject("result").put("serverToken", csrfOf(user));
			json(x, 200, r);
		} else
			return false;
		return true;
	}

	ObjectNode geolocation(CloudStandIn.Obj o)
	{
		ObjectNode r = JSON.createObjectNode();
		ObjectNode g = r.putArray("member").addObject().put("id", o.crs).put("crsName", crs.get(o.crs)[4]);
		for (String k : new String[] { "axis1", "axis2", "axis3", "azimuth" })
			if (o.geo.has(k))
				g.set(k, o.geo.get(k));
		return r;
	}

	/** The community's media post: the uploaded file is kept as a Media object of the community. */
	void publishMedia(HttpExchange x, String user, Map<String, String> f) throws IOException
	{
		String community = f.getOrDefault("community_id", "");
		if (community.isEmpty() || !f.containsKey("userFile")) {
			error(x, 400, community.isEmpty() ? "No community" : "No file");
			return;
		}
		CloudStandIn.Obj o;
		synchronized (p) {
			o = p.store(null, "Media", f.getOrDefault("title", ""), Path.of(f.get("userFile")), user, community);
		}
		ObjectNode r = JSON.createObjectNode().put("success", true).put("nb_result", "1");
		r.putObject("result").put("id", o.phid).put("id_media", o.phid).put("community_id", community).put("title", o.title)
				.put("description", f.getOrDefault("description", "")).put("moderation_status", "1".equals(f.get("published")) ? "published" : "draft");
		json(x, 200, r);
	}
}
