package com.lannovan.cloudstandin;

import java.nio.file.Path;

/** Test helper: the cloud stand-in (exchange + REST, free loopback ports) in this JVM, with access to its state. */
public class CloudFixture
{
	public final CloudStandIn p;
	public final RestStandIn rest;
	public final ExchangeStandIn exchange;

	/** Starts it on the data folder; ssoUser/password sign a user in at the passport as a browser would (null: nobody). */
	public CloudFixture(Path data, String ssoUser, String password) throws Exception
	{
		p = new CloudStandIn(data);
		// The user is signed in before the servers start.
		CloudStandIn.User u = ssoUser == null ? null : p.signIn(ssoUser, password);
		p.ssoUser = u == null ? null : u.name;
		// Port 0 gives each server a free port.
		rest = new RestStandIn(p, 0);
		exchange = new ExchangeStandIn(p, 0);
		Thread t = new Thread(() -> {
			try {
				exchange.serve();
			} catch (Exception e) {
				// closed by stop()
			}
		}, "cloud-exchange");
		// A daemon thread, so a fixture that is never stopped does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	public int exchangePort()
	{
		return exchange.getPort();
	}

	public String restBase()
	{
		return p.restBase;
	}

	/** Stores the file as a new object (or next version of phid) owned by owner in project; returns its phid. */
	public String store(String phid, String type, String title, Path file, String owner, String project) throws Exception
	{
		return p.store(phid, type, title, file, owner, project).phid;
	}

	/** Makes parent a parent of phid (as a part holding its representation). */
	public void addParent(String phid, String parent)
	{
		// Each access to p's state here holds p's lock.
		synchronized (p) {
			p.objects.get(phid).parents.add(parent);
		}
	}

	/** Who holds the lock on phid ("" for nobody). */
	public synchronized String locker(String phid)
	{
		synchronized (p) {
			CloudStandIn.Obj o = p.objects.get(phid);
			// An unknown object and an unlocked one both give "".
			return o == null || o.locker == null ? "" : o.locker;
		}
	}

	public void setLocker(String phid, String user)
	{
		synchronized (p) {
			p.objects.get(phid).locker = user;
		}
	}

	/** The title of the stored object phid. */
	public String title(String phid)
	{
		synchronized (p) {
			return p.objects.get(phid).title;
		}
	}

	/** The revision of the stored object phid. */
	public String revision(String phid)
	{
		synchronized (p) {
			return p.objects.get(phid).revision;
		}
	}

	/** The project (collaborative space) of the stored object phid. */
	public String project(String phid)
	{
		synchronized (p) {
			return p.objects.get(phid).project;
		}
	}

	public String sessionUser()
	{
		synchronized (p) {
			return p.sessionUser;
		}
	}

	public void stop() throws Exception
	{
		// The REST server stops at once; closing the exchange socket ends serve in its thread.
		rest.server.stop(0);
		exchange.server.close();
	}
}
