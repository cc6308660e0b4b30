/*
 * Stand-in for the cloud platform's REST services that modelbasepowerby calls with HttpURLConnection; written from
 * this project's callers (modelbasepowerby.api, action, handler) and the JSON response classes they parse; not the
 * vendor's code. One loopback HttpServer (JDK), one path prefix per service:
 *   /3dpassport  sign-in (GET form, POST username/password) and /login?service=..&castransient=.. (reauth ticket ->
 *                service ticket; JSON {"redirectUrl"} when asked with Accept: application/json, else a redirect)
 *   /registry    /api/v1/platform/service/instance?serviceId=3DDRIVE,3DSWYM
 *   /myapps      /api/pull/self?platform=<tenant>&roles=true (the user's roles from the user list)
 *   /3dspace     .../CSRF, .../CheckinTicket (PUT), .../documents (POST create), .../documents/<ids>[...] (GET
 *                properties), .../documents/<id>/files/<fid>/DownloadTicket (PUT), .../collabspaces...
 *   /3ddrive     /resources/3ddrive/v1/bos/ticket, bos/<folder>/contents (GET, POST), bos/<id> (GET, PUT)
 *   /fcs         /checkin (multipart upload -> receipt), /download?ticket=..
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
	final Map<String, String[]> folders = new LinkedHashMap<>();

	RestStandIn(CloudStandIn p, int port) throws IOException
	{
		this.p = p;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		p.restBase = "http://127.0.0.1:" + getPort();
		for (String u : p.users.keySet())
			folders.put("F-" + u, new String[] { "My Files", null, u });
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
			if (path.startsWith("/3dpassport")) {
				passport(x, m, q, in);
				return;
			}
			if (path.endsWith("/api/v1/platform/service/instance")) {
				ObjectNode r = JSON.createObjectNode();
				ArrayNode s = r.putArray("services");
				for (String id : q.getOrDefault("serviceId", "").split(","))
					for (String[] known : new String[][] { { "3DSPACE", "/3dspace" }, { "3DDRIVE", "/3ddrive" }, { "3DSWYM", "/3dswym" },
							{ "3DPASSPORT", "/3dpassport" }, { "3DDASHBOARD", "/ifwe" } })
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
			JsonNode body = in.length > 0 && !path.startsWith("/fcs") ? JSON.readTree(in) : null;
			if ((m.equals("POST") || m.equals("PUT")) && !path.endsWith("/CheckinTicket") && !path.endsWith("/DownloadTicket") && !csrfOk(x, user, body)) {
				error(x, 403, "Invalid CSRF token");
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
	void fcsCheckin(HttpExchange x, byte[] in) throws IOException
	{
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).trim();
		String body = new String(in, StandardCharsets.ISO_8859_1), user = null;
		Path file = null;
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!n.find())
				continue;
			if (n.group(1).equals("file_0")) {
				java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				Path dir = Files.createTempDirectory(p.store, "upload");
				file = Files.write(dir.resolve(fn.find() ? Path.of(fn.group(1)).getFileName().toString() : "file"), data.getBytes(StandardCharsets.ISO_8859_1));
			} else
				synchronized (this) {
					if (jobTickets.containsKey(data.trim()) && n.group(1).equals("__fcs__jobTicket"))
						user = jobTickets.remove(data.trim());
				}
		}
		if (user == null || file == null) {
			error(x, user == null ? 401 : 400, user == null ? "Invalid job ticket" : "No file");
			return;
		}
		String receipt = p.token("RCPT-");
		synchronized (this) {
			receipts.put(receipt, file);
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
			o.folder = d.path("dataelements").path("parentId").asText("");
			out.add(datum(o));
		}
		json(x, 200, r);
	}

	ObjectNode datum(CloudStandIn.Obj o)
	{
		ObjectNode d = JSON.createObjectNode().put("id", o.phid).put("type", o.type);
		d.putObject("dataelements").put("name", o.name).put("title", o.title).put("revision", o.revision()).put("isLatestRevision", "TRUE")
				.put("collabspace", o.project).put("originated", String.valueOf(o.created)).put("modified", String.valueOf(o.modified))
				.put("hasDownloadAccess", "TRUE").put("typeNLS", ExchangeStandIn.words(o.type));
		ObjectNode rel = d.putObject("relateddata");
		ObjectNode f = rel.putArray("files").addObject().put("id", o.phid + "-F").put("type", "File");
		f.putObject("dataelements").put("title", o.filename).put("name", o.filename).put("revision", String.valueOf(o.version))
				.put("fileSize", String.valueOf(o.file.toFile().length())).put("locker", o.locker == null ? "" : o.locker);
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

	/** 3DDrive: per-user "My Files" folder F-<user>, sub folders, files (objects of type DriveFile) held in folders. */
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
}
