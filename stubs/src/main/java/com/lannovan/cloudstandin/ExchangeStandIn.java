/*
 * Stand-in for the platform's local exchange client that guido.GeoCEFClient sends XML commands to; written from
 * this project's request/response classes (modelbasepowerby.request/response) and their callers; not the vendor's code.
 * Transport (as GeoCEFClient writes it): one loopback TCP connection; each line "<request file>\t<response file>";
 * the stand-in reads the request XML, writes the answer XML to the response file and replies with one status line.
 * Commands are told apart by their cname, read from the same config.properties the client uses.
 * Once listening it writes its port to decengine.port in the user's home (first line), as the exchange client does.
 */
package com.lannovan.cloudstandin;

import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.util.FileUtils;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExchangeStandIn
{
	final CloudStandIn p;
	final ServerSocket server;
	/** The check-in or download run by progress polls: its command, objects left, done and failed, cancelled or not. */
	Element pendingCmd;
	List<Element> pending = new ArrayList<>();
	StringBuilder pendingDone = new StringBuilder(), pendingFailed = new StringBuilder();
	int pendingFiles;
	boolean cancelled;
	/** The objects the check-in made for a next revision or a new branch, by the phid of the object each came from and by the cadid that asked. */
	final Map<String, CloudStandIn.Obj> made = new HashMap<>();

	ExchangeStandIn(CloudStandIn p, int port) throws IOException
	{
		this.p = p;
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Files.writeString(Path.of(System.getProperty("user.home"), "decengine.port"), getPort() + "\n");
	}

	int getPort()
	{
		return server.getLocalPort();
	}

	void serve() throws IOException
	{
		while (true) {
			Socket s = server.accept();
			new Thread(() -> talk(s)).start();
		}
	}

	void talk(Socket s)
	{
		try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				String status;
				try {
					String answer = answer(Files.readString(Path.of(f[0]), StandardCharsets.UTF_8));
					Files.writeString(Path.of(f[1]), answer, StandardCharsets.UTF_8);
					status = "OK";
				} catch (Exception e) {
					status = "ERROR " + e;
				}
				out.write(status + "\n");
				out.flush();
			}
		} catch (IOException e) {
			System.err.println("exchange: " + e.getMessage());
		}
	}

	/** Answers one request XML with the response XML, from the stand-in's state. */
	String answer(String xml) throws Exception
	{
		Element c = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		synchronized (p) {
			return answer(c);
		}
	}

	String answer(Element c) throws Exception
	{
		String cname = c.getAttribute("cname");
		if (cname.isEmpty())
			return head(c, "failure") + "><info><reason>No command name</reason></info></response>";
		if (cname.equals(p.prop("POWERBY_CEF_LOGINEX")))
			return login(c);
		if (p.sessionUser == null)
			return head(c, "failure") + "><info><reason>Not connected: log in first</reason></info></response>";
		if (cname.equals(p.prop("POWERBY_CEF_LOGOUT"))) {
			p.logout();
			return head(c, "success") + "/>";
		}
		if (cname.equals(p.prop("POWERBY_CEF_REAUTH_CNAME")))
			return reauth(c);
		if (cname.equals(p.prop("POWERBY_CEF_LOCKUNLOCK_CNAME")))
			return lockUnlock(c);
		if (cname.equals(p.prop("POWERBY_CEF_CHECKIN_CNAME")))
			return start(c);
		if (cname.equals(p.prop("POWERBY_CEF_PROGRESSSTATUS_STRING")))
			return progress(c);
		if (cname.equals(p.prop("POWERBY_CEF_CHECKOUT_CNAME")))
			return c.getAttribute("mode").equals(p.prop("POWERBY_CEF_CHECKOUT_EXPAND_MODE")) ? expand(c) : start(c);
		if (cname.equals(p.prop("POWERBY_CEF_LOCAL_MODIFICATION_STATUS_CNAME")))
			return localStatus(c, false);
		if (cname.equals(p.prop("POWERBY_CEF_CADOBJDETAILS_CNAME")) || cname.equals(p.prop("POWERBY_CEF_SYNC_LOCAL_STATUS_CNAME")))
			return localStatus(c, true);
		if (cname.equals(p.prop("POWERBY_CEF_CHANGE_SETTING")))
			return settings(c);
		if (cname.equals(p.prop("POWERBY_CEF_ADMIN_TYPE_NLS_CNAME")))
			return adminTypes(c);
		return head(c, "failure") + "><info><reason>Unknown command " + CloudStandIn.esc(cname) + "</reason></info></response>";
	}

	static String head(Element c, String result)
	{
		return head(c, result, c.getAttribute("cname"));
	}

	static String head(Element c, String result, String cname)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response cname=\"" + CloudStandIn.esc(cname) + "\" iid=\""
				+ CloudStandIn.esc(c.getAttribute("iid")) + "\" cse=\"" + CloudStandIn.esc(c.getAttribute("cse")) + "\" result=\"" + result + "\"";
	}

	static List<Element> cadobjects(Element c)
	{
		List<Element> l = new ArrayList<>();
		NodeList n = c.getElementsByTagName("cadobject");
		for (int i = 0; i < n.getLength(); i++)
			if (((Element) n.item(i)).getParentNode().getNodeName().equals("cadobjectlist"))
				l.add((Element) n.item(i));
		return l;
	}

	/** The object a request cadobject names, by phid or busid. */
	CloudStandIn.Obj find(Element o)
	{
		CloudStandIn.Obj obj = p.objects.get(o.getAttribute("phid"));
		return obj != null ? obj : p.objects.get(o.getAttribute("busid"));
	}

	/** A response cadobject for a stored object, keeping the request's cadid/dirname. */
	String cadobject(CloudStandIn.Obj o, Element req, String extra)
	{
		String a = " phid=\"" + o.phid + "\" busid=\"" + o.phid + "\" type=\"" + CloudStandIn.esc(o.type) + "\" bustype=\"" + CloudStandIn.esc(o.type)
				+ "\" mxtype=\"" + CloudStandIn.esc(o.type) + "\" title=\"" + CloudStandIn.esc(o.title) + "\" name=\"" + CloudStandIn.esc(o.name)
				+ "\" filename=\"" + CloudStandIn.esc(o.filename) + "\" busRevision=\"" + o.revision + "\" revision=\"" + o.revision
				+ "\" mxversion=\"" + o.version + "\" project=\"" + CloudStandIn.esc(o.project) + "\" owner=\"" + CloudStandIn.esc(o.owner)
				+ "\" islocked=\"" + (o.locker != null) + "\" lockedby=\"" + CloudStandIn.esc(o.locker == null ? "" : o.locker)
				+ "\" locker=\"" + CloudStandIn.esc(o.locker == null ? "" : o.locker)
				+ "\" islatestrevision=\"true\" isdownloadable=\"true\" status=\"EXISTS\" objectcreated=\"" + o.created / 1000
				+ "\" objectmodified=\"" + o.modified / 1000 + "\" connectedfolder=\"\" connectedfolderid=\"\" cadorigin=\""
				+ (o.type.equals("VPMReference") || o.type.startsWith("GEO") ? "[LANNOVAN]" : "") + "\""; // empty: made on the platform, not by a CAD integration
		if (req != null)
			for (String k : new String[] { "cadid", "dirname", "uuid", "parentid" })
				if (req.hasAttribute(k))
					a += " " + k + "=\"" + CloudStandIn.esc(req.getAttribute(k)) + "\"";
		if ((req == null || !req.hasAttribute("cadid")) && !extra.contains(" cadid="))
			a += " cadid=\"" + o.phid + "\"";
		return "<cadobject" + a + extra + "/>";
	}

	static String failed(Element req, String reason)
	{
		String id = req.hasAttribute("phid") ? req.getAttribute("phid") : req.getAttribute("busid");
		return "<cadobject cadid=\"" + CloudStandIn.esc(req.hasAttribute("cadid") ? req.getAttribute("cadid") : id) + "\" phid=\"" + CloudStandIn.esc(id)
				+ "\"><reason>" + CloudStandIn.esc(reason) + "</reason><error code=\"1\"><detailmsg>" + CloudStandIn.esc(reason)
				+ "</detailmsg></error></cadobject>";
	}

	String login(Element c)
	{
		String name = c.getAttribute("username");
		CloudStandIn.User u;
		if (name.isEmpty())
			u = "true".equals(c.getAttribute("ssologin")) && p.ssoUser != null ? p.users.get(p.ssoUser) : null;
		else
			u = p.signIn(name, c.getAttribute("password"));
		if (u == null)
			return head(c, "failure") + "><info><reason>" + (name.isEmpty() ? "No signed-in session" : "Invalid user name or password")
					+ "</reason></info></response>";
		p.sessionUser = u.name;
		p.sessionContext = u.contexts.get(0);
		StringBuilder s = new StringBuilder(head(c, "success")).append(" displayversion=\"").append(CloudStandIn.DISPLAY_VERSION).append("\"><info>");
		StringBuilder services = new StringBuilder("{\"services\":[");
		String[][] ids = { { "3DDashboard", "/ifwe" }, { "3DSpace", "/space" }, { "3DDrive", "/drive" }, { "3DSwym", "/community" },
				{ "3DPassport", "/passport" }, { "3DGeosciSurvey", "/geosurvey" } };
		for (String[] id : ids)
			services.append(id == ids[0] ? "" : ",").append("{\"id\":\"").append(id[0]).append("\",\"url\":\"").append(p.restBase).append(id[1]).append("\"}");
		s.append("<services_info>").append(CloudStandIn.esc(services + "]}")).append("</services_info><tenant>").append(CloudStandIn.TENANT)
				.append("</tenant><additionalinfo><dorulelist><![CDATA[{\"derivedOutputRules\":[]}]]></dorulelist></additionalinfo><bustypemappinglist>")
				.append(String.join(",", CloudStandIn.TYPES)).append("</bustypemappinglist><securitycontextlist>");
		for (String ctx : u.contexts)
			s.append("<securitycontext name=\"").append(CloudStandIn.esc(ctx)).append("\" isdefault=\"").append(ctx.equals(p.sessionContext)).append("\"/>");
		s.append("</securitycontextlist><roledisplaynamelist>");
		for (String ctx : u.contexts) {
			String role = ctx.substring(0, ctx.indexOf('.'));
			s.append("<role rolename=\"").append(CloudStandIn.esc(role)).append("\" displayname=\"").append(CloudStandIn.esc(words(role))).append("\"/>");
		}
		s.append("</roledisplaynamelist><projectdisplaynamelist>");
		for (String ctx : u.contexts) {
			String proj = ctx.split("\\.")[2];
			s.append("<project projectname=\"").append(CloudStandIn.esc(proj)).append("\" displayname=\"").append(CloudStandIn.esc(words(proj))).append("\"/>");
		}
		return s.append("</projectdisplaynamelist></info></response>").toString();
	}

	/** "GeoscienceDataset" -> "Geoscience Dataset". */
	static String words(String s)
	{
		return s.replaceAll("([a-z])([A-Z])", "$1 $2");
	}

	String reauth(Element c)
	{
		String url = p.restBase + "/passport/login?service=" + java.net.URLEncoder.encode(c.getAttribute("serviceurl"), StandardCharsets.UTF_8)
				+ "&castransient=" + p.newTicket(p.sessionUser);
		return head(c, "success") + "><castransient>" + CloudStandIn.esc("{\"x3ds_reauth_url\":" + CloudStandIn.json(url) + "}") + "</castransient></response>";
	}

	String lockUnlock(Element c)
	{
		StringBuilder ok = new StringBuilder(), ko = new StringBuilder();
		String reasons = "";
		for (Element o : cadobjects(c)) {
			CloudStandIn.Obj obj = find(o);
			int before = ko.length();
			boolean lock = o.getAttribute("action").equals(p.prop("POWERBY_CEF_LOCK_ACTION"));
			if (obj == null)
				ko.append(failed(o, "Object not found"));
			else if (obj.locker != null && !obj.locker.equals(p.sessionUser))
				ko.append(failed(o, "Locked by " + obj.locker));
			else if (!lock && obj.locker == null)
				ko.append(failed(o, "Object is not locked"));
			else {
				obj.locker = lock ? p.sessionUser : null;
				ok.append(cadobject(obj, o, ""));
			}
			if (ko.length() > before)
				reasons += (reasons.isEmpty() ? "" : "; ") + ko.substring(ko.indexOf("<reason>", before) + 8, ko.indexOf("</reason>", before));
		}
		return head(c, ok.length() > 0 || ko.length() == 0 ? "success" : "failure") + "><info><cadobjectlist><successlist>"
				+ ok.toString().replace("<cadobject ", "<successlist ") + "</successlist><failurelist>"
				+ ko.toString().replace("<cadobject ", "<failurelist ").replace("</cadobject>", "</failurelist>")
				+ "</failurelist></cadobjectlist>" + (ko.length() > 0 ? "<reason>" + reasons + "</reason>" : "") + "</info></response>";
	}

	/**
	 * Checks in one request cadobject: stores its file as a new object (of its business type) or a new version of its phid,
	 * or, when it sends none and is not asked to be new, of the object its metadata file names; asked for the next revision
	 * (targetrev) or a new branch (action), as a new object of the revision after the one it names, or of its next branch.
	 */
	void checkinOne(Element o, StringBuilder ok, StringBuilder ko)
	{
		Path f = Path.of(o.getAttribute("dirname"), o.getAttribute("filename"));
		CloudStandIn.Obj obj = find(o);
		if ("false".equals(o.getAttribute("selected")) && o.getAttribute("filename").isEmpty()) {
			if (obj != null)
				ok.append(cadobject(obj, o, "")); // an unselected object without a file only gives the structure: answered as it stands, not saved
			return;
		}
		if (o.getAttribute("filename").isEmpty() && obj != null && made.containsKey(obj.phid)) {
			ok.append(cadobject(made.get(obj.phid), o, "")); // a part sent without its file: the one made for its model base's new revision or branch
			return;
		}
		try {
			if (!Files.isRegularFile(f))
				ko.append(failed(o, "File not found: " + f));
			else {
				Path meta = Path.of(FileUtils.create3DEXPERIENCECacheFilePath(f.toString()));
				if (obj == null && !asksNew(o) && Files.isRegularFile(meta)) // recognised by the metadata file beside it
					obj = p.objects.get(Files.readString(meta).replaceFirst("(?s).*<phid>(.*)</phid>.*", "$1"));
				String proj = o.getAttribute("project").replaceFirst("^ctx::", "");
				String type = o.getAttribute("bustype").isEmpty() ? o.getAttribute("type") : o.getAttribute("bustype");
				boolean next = o.getAttribute("targetrev").equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue());
				CloudStandIn.Obj from = next || o.getAttribute("action").equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue()) ? obj : null;
				obj = p.store(obj == null || from != null ? null : obj.phid, type, o.getAttribute("title"), f, p.sessionUser,
						from != null ? from.project : proj.isEmpty() ? p.sessionContext.split("\\.")[2] : proj);
				if (from != null) {
					// the next revision follows the last letter of the one it comes from (A -> B); a branch of A is A.1, then A.2, ...;
					// a label that an object made from the same first object holds is passed over
					String r = from.revision, first = from.first != null ? from.first : from.phid, label;
					List<String> held = p.objects.values().stream().filter(x -> first.equals(x.first) || x.phid.equals(first)).map(x -> x.revision).toList();
					int n = 0;
					do
						label = next ? r.substring(0, r.length() - 1) + (char) (r.charAt(r.length() - 1) + ++n) : r + "." + ++n;
					while (held.contains(label));
					obj.revision = label;
					obj.first = first;
					made.put(from.phid, obj);
					made.put(o.getAttribute("cadid"), obj);
				} else if (made.containsKey(o.getAttribute("parentid")))
					obj.revision = made.get(o.getAttribute("parentid")).revision; // a derived output of the object made for its parent
				if (o.getAttribute("postprocessaction").equals(Config.Command.POWERBY_SDM_POST_PROCESS.getValue())) {
					// the post-process makes the model base's part (the next version of the one it holds), of its title, file and revision
					String type3d = Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue();
					CloudStandIn.Obj part = p.store(partOf(obj.phid), type3d, obj.title, f, obj.owner, obj.project);
					part.revision = obj.revision;
					if (!part.parents.contains(obj.phid))
						part.parents.add(obj.phid);
					if (from != null)
						made.put(partOf(from.phid), part); // under null when the original held no part
				}
				metadata(f, obj);
				ok.append(cadobject(obj, o, ""));
				pendingFiles++;
			}
		} catch (IOException e) {
			ko.append(failed(o, e.getMessage()));
		}
	}

	/** The phid of the part (GEOLannovan3DPart) the model base holds, or null. */
	String partOf(String base)
	{
		String type3d = Config.Command.POWERBY_CEF_ASSET_TYPE_LANNOVAN_3DPART.getValue();
		return p.objects.values().stream().filter(x -> x.parents.contains(base) && x.type.equals(type3d)).map(x -> x.phid).findFirst().orElse(null);
	}

	/** Whether the request asks to take the cadobject, or the one it goes with (its parentid), as new, as a next revision or as a new branch. */
	static boolean asksNew(Element o)
	{
		for (Element x : cadobjects(o.getOwnerDocument().getDocumentElement()))
			if ((x == o || x.getAttribute("cadid").equals(o.getAttribute("parentid"))) && ("true".equals(x.getAttribute("recognizeasnew"))
					|| x.getAttribute("targetrev").equalsIgnoreCase(Config.Command.POWERBY_CEF_NEXT.getValue())
					|| x.getAttribute("action").equals(Config.Command.POWERBY_CEF_CREATE_BRANCH.getValue())))
				return true;
		return false;
	}

	static String checkinResult(Element c, String cname, String reason, CharSequence ok, CharSequence ko)
	{
		return head(c, ko.length() == 0 ? "success" : "failure", cname) + "><info><reason>" + reason + "</reason><cadobjectlist>" + ok
				+ "</cadobjectlist></info>" + (ko.length() == 0 ? "" : "<failurelist><cadobjectlist>" + ko + "</cadobjectlist></failurelist>")
				+ "</response>";
	}

	/** Runs a check-in or download: at once unless synchronous="false", then one object per progress poll. */
	String start(Element c)
	{
		StringBuilder refused = new StringBuilder();
		for (Element o : c.getAttribute("cname").equals(p.prop("POWERBY_CEF_CHECKIN_CNAME")) ? cadobjects(c) : List.<Element>of()) {
			// a check-in that touches an object another user has locked, or names another type for a stored object, saves nothing
			CloudStandIn.Obj obj = find(o);
			if (obj != null && obj.locker != null && !obj.locker.equals(p.sessionUser))
				refused.append(failed(o, "Locked by " + obj.locker));
			else if (obj != null && !o.getAttribute("bustype").isEmpty() && !o.getAttribute("bustype").equals(obj.type))
				refused.append(failed(o, "Type " + o.getAttribute("bustype") + " differs from the stored object's type " + obj.type));
		}
		if (refused.length() > 0)
			return checkinResult(c, c.getAttribute("cname"), "Command " + CloudStandIn.esc(c.getAttribute("cname")) + " refused", "", refused);
		pendingDone.setLength(0);
		pendingFailed.setLength(0);
		pendingFiles = 0;
		made.clear();
		cancelled = false;
		pending = new ArrayList<>(cadobjects(c));
		pendingCmd = c;
		if ("false".equals(c.getAttribute("synchronous")))
			return head(c, "success") + "><info><reason>Command " + CloudStandIn.esc(c.getAttribute("cname")) + " started</reason></info></response>";
		while (!pending.isEmpty())
			step();
		pendingCmd = null;
		return result(c, c);
	}

	void step()
	{
		if (pendingCmd.getAttribute("cname").equals(p.prop("POWERBY_CEF_CHECKIN_CNAME")))
			checkinOne(pending.remove(0), pendingDone, pendingFailed);
		else
			downloadOne(pendingCmd, pending.remove(0), pendingDone, pendingFailed);
	}

	/** The final answer of the operation cmd, given to the command c. */
	String result(Element c, Element cmd)
	{
		String cname = cmd.getAttribute("cname"), reason = "Command " + CloudStandIn.esc(cname) + (cancelled ? " cancelled" : " completed");
		if (cancelled)
			pendingFailed.append(cname.equals(p.prop("POWERBY_CEF_CHECKIN_CNAME"))
					? "<cadobject><reason>Cancelled</reason><error code=\"2\"><detailmsg>Operation cancelled</detailmsg></error></cadobject>" : "<reason>Cancelled</reason>");
		if (cname.equals(p.prop("POWERBY_CEF_CHECKIN_CNAME")))
			return checkinResult(c, cname, reason, pendingDone, pendingFailed);
		return head(c, pendingFailed.length() == 0 ? "success" : "failure", cname) + " mode=\"" + CloudStandIn.esc(cmd.getAttribute("mode")) + "\"><info>"
				+ pendingFailed + "<reason>" + reason + "</reason></info><cadobjectlist>" + pendingDone + "</cadobjectlist></response>";
	}

	/** Progress info runs one more object of the pending operation; the poll after the last gives its result. */
	String progress(Element c)
	{
		if (c.hasAttribute("canceloperation")) {
			if (pendingCmd == null)
				return head(c, "failure") + "><reason>No operation in progress</reason></response>";
			cancelled = true;
			pending.clear();
			return head(c, "success") + "><reason>Operation cancelled</reason></response>";
		}
		if (pendingCmd == null)
			return head(c, "failure") + " filecount=\"0\" metacount=\"0\"><info><reason>No operation in progress</reason></info></response>";
		if (!pending.isEmpty()) {
			step();
			return head(c, "success") + " filecount=\"" + pendingFiles + "\" metacount=\"" + pendingFiles + "\"/>";
		}
		Element cmd = pendingCmd;
		pendingCmd = null;
		return result(c, cmd);
	}

	String expand(Element c)
	{
		StringBuilder s = new StringBuilder(), missing = new StringBuilder(), tree = new StringBuilder(), rels = new StringBuilder();
		boolean streams = "true".equals(c.getAttribute("getstreaminfo"));
		for (Element o : cadobjects(c)) {
			CloudStandIn.Obj obj = find(o);
			if (obj == null)
				missing.append(missing.length() == 0 ? "" : ", ").append(o.getAttribute("phid"));
			else if (!"true".equals(c.getAttribute("reverseexpandrel"))) {
				// forward expansion: the object, and each object it holds through relationship R-<object>-<child> (no transform),
				// with their revision element, and the stream of their stored file when asked for stream info
				s.append(withRev(cadobject(obj, o, " download=\"true\""), obj, streams)); // every stored object has its file to download
				StringBuilder children = new StringBuilder();
				for (CloudStandIn.Obj child : p.objects.values())
					if (child.parents.contains(obj.phid)) {
						String rid = "R-" + obj.phid + "-" + child.phid;
						s.append(withRev(cadobject(child, null, " download=\"true\""), child, streams));
						rels.append("<relationship rid=\"").append(rid).append("\" parentid=\"").append(obj.phid).append("\" phid=\"").append(child.phid)
								.append("\"><attribute name=\"newtransform\" value=\"\"/></relationship>");
						children.append("<cadobject cadid=\"").append(child.phid).append("\"><relationship rid=\"").append(rid).append("\"/></cadobject>");
					}
				tree.append("<cadobject cadid=\"").append(obj.phid).append(children.length() == 0 ? "\"/>" : "\">" + children + "</cadobject>");
			} else {
				// reverse expansion: each parent holding the object through relationship R-<parent>-<object>
				s.append(cadobject(obj, o, ""));
				for (String parent : obj.parents) {
					if (p.objects.containsKey(parent))
						s.append(cadobject(p.objects.get(parent), null, " cadid=\"" + parent + "\""));
					tree.append("<cadobject cadid=\"").append(parent).append("\"><cadobject cadid=\"").append(obj.phid)
							.append("\"><relationship rid=\"R-").append(parent).append("-").append(obj.phid).append("\"/></cadobject></cadobject>");
				}
			}
		}
		return head(c, missing.length() == 0 ? "success" : "failure") + (missing.length() == 0 ? ">" : "><reason>Not found: " + missing + "</reason>")
				+ "<cadobjectlist>" + s + "</cadobjectlist><relationshiplist>" + rels + "</relationshiplist>" + (tree.length() == 0 ? "" : "<structure>" + tree + "</structure>") + "</response>";
	}

	/** A forward expansion's cadobject with its revision element; a point cloud's also with its stored file, the attribute repositoryPath;
	 * when asked for stream info, with the stream of its stored file. */
	static String withRev(String cadobject, CloudStandIn.Obj o, boolean streams)
	{
		String path = o.type.equals(Config.Command.POWERBY_CEF_ASSET_TYPE_POINTCLOUD.getValue())
				? "<attribute name=\"repositoryPath\" value=\"" + CloudStandIn.esc(o.file.toString()) + "\"/>" : "";
		String ext = o.filename.substring(o.filename.lastIndexOf('.') + 1); // the stream's format is its extension's: SDM for .sdm
		return cadobject.substring(0, cadobject.length() - 2) + "><Rev>" + o.revision + "</Rev>" + path + (streams ? "<streaminfolist><streaminfolist format=\""
				+ CloudStandIn.esc(ext.toUpperCase()) + "\"><streaminfo filename=\"" + CloudStandIn.esc(o.filename) + "\" filesize=\"" + o.file.toFile().length()
				+ "\" status=\"UPTODATE\" streamkind=\"" + CloudStandIn.esc(ext.toLowerCase()) + "\"/></streaminfolist></streaminfolist>" : "") + "</cadobject>";
	}

	/** Copies a stored file to the folder the request names (the client's cache folder), with its metadata file (phid, version). */
	void downloadOne(Element c, Element o, StringBuilder ok, StringBuilder reasons)
	{
		CloudStandIn.Obj obj = find(o);
		try {
			if (obj == null)
				throw new IOException("Not found: " + o.getAttribute("phid"));
			Path dir = Path.of(o.getAttribute("dirname").isEmpty() ? c.getAttribute("workingdirectory") : o.getAttribute("dirname"));
			Files.createDirectories(dir);
			Path file = Files.copy(obj.file, dir.resolve(obj.filename), StandardCopyOption.REPLACE_EXISTING);
			metadata(file, obj);
			ok.append(cadobject(obj, o, " download=\"true\" dirname=\"" + CloudStandIn.esc(dir.toString()) + "\"").replaceFirst(" dirname=\"[^\"]*\"", ""));
			pendingFiles++;
		} catch (IOException e) {
			reasons.append("<reason>").append(CloudStandIn.esc(e.getMessage())).append("</reason>");
		}
	}

	/** Writes the metadata file (phid, version) that the client keeps beside an object's file: on a download and on a check-in. */
	static void metadata(Path file, CloudStandIn.Obj obj) throws IOException
	{
		Files.writeString(Path.of(FileUtils.create3DEXPERIENCECacheFilePath(file.toString())), "<object version=\"" + obj.version + "\"><phid>" + obj.phid + "</phid></object>");
	}

	/**
	 * Local status (and, with details, the stored object's details: CAD details, local recognition) of each local file:
	 * NEW when the store holds no object of that phid or file name, LOCALMODIFIED when the file differs from it, else EXISTS.
	 */
	String localStatus(Element c, boolean details) throws IOException
	{
		StringBuilder s = new StringBuilder();
		for (Element o : cadobjects(c)) {
			Path f = Path.of(o.getAttribute("dirname"), o.getAttribute("filename"));
			CloudStandIn.Obj obj = find(o);
			for (CloudStandIn.Obj x : p.objects.values())
				if (obj == null && x.filename.equals(o.getAttribute("filename")))
					obj = x;
			String st = obj == null ? "NEW" : !Files.isRegularFile(f) || Arrays.equals(Files.readAllBytes(f), Files.readAllBytes(obj.file)) ? "EXISTS" : "LOCALMODIFIED";
			if (details && obj != null)
				s.append(cadobject(obj, o, "").replace(" status=\"EXISTS\"", " status=\"" + st + "\""));
			else
				s.append("<cadobject cadid=\"").append(CloudStandIn.esc(o.getAttribute("cadid"))).append("\" status=\"").append(st).append("\"/>");
		}
		return head(c, "success") + "><info><cadobjectlist>" + s + "</cadobjectlist></info></response>";
	}

	String settings(Element c)
	{
		Element set = (Element) c.getElementsByTagName("setting").item(0);
		String action = set == null ? "" : set.getAttribute("action"), result = "success", reason = "";
		if (action.equals(p.prop("POWERBY_CEF_CHANGE_LOCALE_ACTION")))
			p.language = set.getAttribute("language");
		else if (action.equals(p.prop("POWERBY_CEF_SETSECURITYCONTEXT_ACTION"))) {
			String ctx = set.getAttribute("securitycontextname").replaceFirst("^ctx::", "");
			if (p.users.get(p.sessionUser).contexts.contains(ctx))
				p.sessionContext = ctx;
			else {
				result = "failure";
				reason = "Security context not granted: " + ctx;
			}
		} else {
			result = "failure";
			reason = "Unknown setting " + action;
		}
		return head(c, result) + "><setting action=\"" + CloudStandIn.esc(action) + "\" language=\"" + CloudStandIn.esc(p.language)
				+ "\" result=\"" + result + "\" securitycontextname=\"" + CloudStandIn.esc(p.sessionContext) + "\"><reason>" + CloudStandIn.esc(reason)
				+ "</reason><usersecuritycontext>" + CloudStandIn.esc(p.sessionContext) + "</usersecuritycontext></setting></response>";
	}

	String adminTypes(Element c)
	{
		StringBuilder s = new StringBuilder();
		NodeList n = c.getElementsByTagName("element");
		for (int i = 0; i < n.getLength(); i++) {
			String t = ((Element) n.item(i)).getAttribute("name");
			s.append("<element name=\"").append(CloudStandIn.esc(t)).append("\" type=\"").append(CloudStandIn.esc(t)).append("\" nlsname=\"")
					.append(CloudStandIn.esc(words(t))).append("\" iconurl=\"").append(CloudStandIn.esc(p.restBase + "/space/icons/I_" + t + ".png")).append("\"/>");
		}
		return head(c, "success") + " language=\"" + CloudStandIn.esc(p.language) + "\"><info><elementlist>" + s + "</elementlist></info></response>";
	}
}
