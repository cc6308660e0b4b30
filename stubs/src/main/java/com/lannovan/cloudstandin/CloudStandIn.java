/*
 * Stand-in for the cloud platform the modelbasepowerby integration talks to (its local exchange client and its REST
 * services), written from this project's callers (guido.GeoCEFClient, modelbasepowerby commands, actions, api);
 * not the vendor's code. Holds the shared state: the user list, the signed-in users, tickets, stored objects, locks.
 * Usage: CloudStandIn [exchange port] [REST port] [data folder] [--sso user:password]
 *   ports 0 = any free port; prints "EXCHANGE <n>" and "REST <n>" once listening on 127.0.0.1.
 *   The data folder holds users.txt (else the resource cloudstandin/users.txt, in stubs/src/main/resources), store/ (checked-in files),
 *   optionally tenant.properties (the tenant's settings, else the resource cloudstandin/tenant.properties) and
 *   optionally config.properties (else the client's com/lannovan/modelbasepowerby/config/config.properties).
 *   --sso signs that user in at the stand-in's passport, as a browser sign-in would (a wrong password fails).
 * Point the client at it: SSI option POWERBY_CEF_DECENGINE_PORT (or ~/decengine.port, which it writes) = exchange port, and the
 * PoweredByURL_* options at http://127.0.0.1:<REST port>/... (see RestStandIn).
 */
package com.lannovan.cloudstandin;

import com.fasterxml.jackson.databind.JsonNode;
import com.lannovan.modelbasepowerby.config.Config.Command;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CloudStandIn
{
	static final String TENANT = "OI000186152";
	static final String DISPLAY_VERSION = "2024 GA 3";
	/** The business types of the objects the exchange serves, named as the client names them (listed at sign-in, the
	 * first is the default for a new part): parts, their model bases, point clouds, datasets and documents. */
	static final List<String> TYPES = java.util.stream.Stream.of(Command.POWERBY_CEF_ASSET_TYPE_3DPART, Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART,
			Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_NONPSBASE_REP_REF, Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD, Command.POWERBY_CEF_ASSET_TYPE_GDS,
			Command.POWERBY_CEF_ASSET_TYPE_ECDOC).map(Command::getValue).toList();

	static class User
	{
		String name, password, first, last;
		List<String> contexts = new ArrayList<>(), roles = new ArrayList<>();
	}

	/** One stored object (document, drive file or checked-in CAD object); its file lives under store/. */
	static class Obj
	{
		/** Check-ins and uploads make new versions of an object's revision; a next revision or a branch is an object of its own. */
		String phid, type, title, name, filename, owner, project, locker, folder = "", revision = "A";
		List<String> parents = new ArrayList<>();
		/** Geolocation: CRS id and axis1, axis2, axis3, azimuth as the client sent them; null when not located. */
		String crs;
		JsonNode geo;
		int version = 1;
		/** For a next revision or a branch: the phid of the first object it was made from, directly or not. */
		String first;
		long created, modified;
		Path file;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> tickets = new HashMap<>();
	final Map<String, Obj> objects = new LinkedHashMap<>();
	final Properties config = new Properties();
	/** The tenant's settings: sharebylink (drive files may be shared with external users by link). */
	final Properties tenant = new Properties();
	final Path store;
	final SecureRandom random = new SecureRandom();
	String ssoUser, sessionUser, sessionContext, language = "en";
	String restBase = "";

	CloudStandIn(Path data) throws IOException
	{
		store = data.resolve("store");
		Files.createDirectories(store);
		Path conf = data.resolve("config.properties");
		try (InputStream in = Files.isRegularFile(conf) ? Files.newInputStream(conf)
				: CloudStandIn.class.getResourceAsStream("/com/lannovan/modelbasepowerby/config/config.properties")) {
			if (in != null)
				config.load(in);
		}
		Path settings = data.resolve("tenant.properties");
		try (InputStream in = Files.isRegularFile(settings) ? Files.newInputStream(settings) : CloudStandIn.class.getResourceAsStream("/cloudstandin/tenant.properties")) {
			tenant.load(in);
		}
		Path list = data.resolve("users.txt");
		try (InputStream in = Files.isRegularFile(list) ? Files.newInputStream(list) : CloudStandIn.class.getResourceAsStream("/cloudstandin/users.txt");
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				String[] f = line.split("\\|", -1);
				if (line.startsWith("#") || f.length < 6)
					continue;
				User u = new User();
				u.name = f[0]; u.password = f[1]; u.first = f[2]; u.last = f[3];
				u.contexts.addAll(Arrays.asList(f[4].split(",")));
				for (String role : f[5].split(","))
					if (!role.isEmpty())
						u.roles.add(role.startsWith("$") ? prop(role.substring(1)) : role);
				users.put(u.name, u);
			}
		}
	}

	/** The user of that name when the password is his, else null. */
	synchronized User signIn(String name, String password)
	{
		User u = users.get(name);
		return u != null && u.password.equals(password) ? u : null;
	}

	/** A fresh random token: prefix + 32 hex digits. */
	synchronized String token(String prefix)
	{
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder(prefix);
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}

	/** A ticket that signs its holder in as user until logout. */
	synchronized String newTicket(String user)
	{
		String t = token("ST-");
		tickets.put(t, user);
		return t;
	}

	String newId()
	{
		return token("").toUpperCase();
	}

	synchronized void logout()
	{
		sessionUser = null;
		sessionContext = null;
		tickets.clear();
	}

	/** Stores a copy of the file as a new object, or as the next version of the object phid (when given). */
	synchronized Obj store(String phid, String type, String title, Path source, String owner, String project) throws IOException
	{
		Obj o = phid == null ? null : objects.get(phid);
		long now = System.currentTimeMillis();
		if (o == null) {
			o = new Obj();
			o.phid = phid != null && !phid.isEmpty() ? phid : newId();
			o.type = type;
			o.owner = owner;
			o.project = project;
			o.created = now;
			objects.put(o.phid, o);
		} else
			o.version++;
		o.title = title != null && !title.isEmpty() ? title : source.getFileName().toString();
		o.name = o.title;
		o.filename = source.getFileName().toString();
		o.modified = now;
		Path dir = store.resolve(o.phid).resolve(String.valueOf(o.version));
		Files.createDirectories(dir);
		o.file = Files.copy(source, dir.resolve(o.filename), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return o;
	}

	String prop(String key)
	{
		return config.getProperty(key, "");
	}

	static String esc(String s)
	{
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String json(String s)
	{
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws Exception
	{
		List<String> a = new ArrayList<>(Arrays.asList(args));
		String sso = null;
		int i = a.indexOf("--sso");
		if (i >= 0) {
			sso = a.get(i + 1);
			a.subList(i, i + 2).clear();
		}
		CloudStandIn p = new CloudStandIn(Path.of(a.size() > 2 ? a.get(2) : System.getProperty("java.io.tmpdir") + "/cloudstandin"));
		if (sso != null) {
			String[] up = sso.split(":", 2);
			User u = p.signIn(up[0], up.length > 1 ? up[1] : "");
			p.ssoUser = u == null ? null : u.name;
			System.out.println(u == null ? "SSO sign-in failed for " + up[0] : "SSO " + u.name);
		}
		RestStandIn rest = new RestStandIn(p, a.size() > 1 ? Integer.parseInt(a.get(1)) : 0);
		ExchangeStandIn ex = new ExchangeStandIn(p, a.size() > 0 ? Integer.parseInt(a.get(0)) : 0);
		System.out.println("EXCHANGE " + ex.getPort());
		System.out.println("REST " + rest.getPort());
		ex.serve();
	}
}
