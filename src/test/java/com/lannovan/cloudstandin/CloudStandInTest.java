package com.lannovan.cloudstandin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lannovan.guido.GeoCEFClient;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.request.GeoCEFLockUnlockExRequest;
import com.lannovan.modelbasepowerby.request.GeoCEFLoginExRequest;
import com.lannovan.modelbasepowerby.response.GeoCEFLockUnlockExResponse;
import com.lannovan.modelbasepowerby.response.GeoCEFLoginExResponse;
import com.lannovan.util.SSIOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project's login and lock requests through GeoCEFClient to the exchange stand-in, answers parsed with the project's responses. */
class CloudStandInTest
{
	final XmlMapper xml = new XmlMapper();

	String login(ExchangeStandIn ex, String user, String password) throws Exception
	{
		GeoCEFLoginExRequest r = new GeoCEFLoginExRequest();
		r.setCname(ex.p.prop("POWERBY_CEF_LOGINEX"));
		r.setUsername(user);
		r.setPassword(password);
		return GeoCEFClient.getInstance().sendCommand(xml.writeValueAsString(r), "login_req.xml", "login_res.xml");
	}

	GeoCEFLockUnlockExResponse lock(ExchangeStandIn ex, String busid) throws Exception
	{
		GeoCEFCadobject o = new GeoCEFCadobject();
		o.setCadid("cad1");
		o.setBusid(busid);
		o.setAction(ex.p.prop("POWERBY_CEF_LOCK_ACTION"));
		GeoCEFLockUnlockExRequest r = new GeoCEFLockUnlockExRequest();
		r.setCname(ex.p.prop("POWERBY_CEF_LOCKUNLOCK_CNAME"));
		r.setCadobject(List.of(o));
		return xml.readValue(GeoCEFClient.getInstance().sendCommand(xml.writeValueAsString(r), "lock_req.xml", "lock_res.xml"),
				GeoCEFLockUnlockExResponse.class);
	}

	@Test
	void loginAndLock(@TempDir Path dir) throws Exception
	{
		CloudStandIn p = new CloudStandIn(dir);
		ExchangeStandIn ex = new ExchangeStandIn(p, 0);
		Thread t = new Thread(() -> {
			try {
				ex.serve();
			} catch (Exception e) {
				// closed at the end of the test
			}
		});
		t.setDaemon(true);
		t.start();
		SSIOption.set("POWERBY_CEF_DECENGINE_PORT", String.valueOf(ex.getPort()));
		assertEquals("failure", xml.readValue(login(ex, "alice", "wrong"), GeoCEFLoginExResponse.class).getResult());
		assertEquals("success", xml.readValue(login(ex, "alice", "alice-pw"), GeoCEFResponseParent.class).getResult());
		String phid = p.store(null, "Document", "Pit", Files.writeString(dir.resolve("pit.str"), "1,2,3"), "alice", "MineDesign").phid;
		GeoCEFLockUnlockExResponse mine = lock(ex, phid);
		assertEquals("alice", mine.getSuccessList().get(0).getLockedby());
		assertEquals("success", xml.readValue(login(ex, "bob", "bob-pw"), GeoCEFResponseParent.class).getResult());
		GeoCEFLockUnlockExResponse refused = lock(ex, phid);
		assertEquals("failure", refused.getResult());
		assertTrue(refused.getFailureList().get(0).getReason().contains("alice"));
		GeoCEFClient.DisposeOldInstance();
		ex.server.close();
	}
}
