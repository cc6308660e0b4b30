package com.lannovan.mlt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelAdapter;
import com.lannovan.net.SSIPConnection;
import com.lannovan.net.SSIPDefaultChannelConnectHandler;
import com.lannovan.net.SSISocket;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MLTranslatorTest {

	/** A loopback peer serves the MLT channel from a small catalogue. */
	@Test
	void translatesThroughTheEngineInOrder() throws Exception {
		Map<String, String> catalogue = Map.of("GREETING", "Hello %1, from %2", "OK", "Okay", "Snap mode", "Accrochage");
		SSIPDefaultChannelConnectHandler services = new SSIPDefaultChannelConnectHandler();
		services.register("MLT", (channel, data) -> channel.accept(new byte[0], new SSIPChannelAdapter() {
			public void channelMessageIncoming(SSIPChannel c) {
				String[] req = new String(c.recv()).split("\n", 3);
				c.send((req[0] + "\n" + catalogue.getOrDefault(req[2], req[2])).getBytes());
			}
		}));
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SSIPConnection client = new SSIPConnection("localhost", listener.getLocalPort());
			new SSIPConnection(new SSISocket(listener.accept()), services);
			MLTranslator mlt = new MLTranslator(client);

			List<String> seen = new CopyOnWriteArrayList<String>();
			mlt.registerGuidoTranslation(MLTranslator.encodeKey("OK"), text -> seen.add("encoded:" + text));
			mlt.registerLegacyTranslation("@OK@", text -> seen.add("legacy:" + text));
			mlt.registerGuidoTranslation("Snap mode", (MLTKeyHandler) (key, text) -> seen.add(key + "=" + text));
			mlt.registerGuidoTranslation(new Vector<String>(List.of("OK", " ", "NOT_IN_CATALOGUE")), text -> seen.add(text));
			mlt.registerMessageTranslation("GREETING", new Vector<Object>(List.of("Ann", 3)), text -> seen.add(text));
			mlt.registerSync(text -> seen.add("sync:" + text));
			assertEquals("Hello Bob, from x", mlt.getMessageTranslation("GREETING", "Bob", "x").get(5, TimeUnit.SECONDS));
			mlt.waitForTranslations();
			assertEquals(List.of("encoded:Okay", "legacy:Okay", "Snap mode=Accrochage", "Okay NOT_IN_CATALOGUE",
					"Hello Ann, from 3", "sync:null"), seen);
			client.close("done");
		}
	}

	@Test
	void withoutConnectionLabelsComeBackAsTheyAre() throws Exception {
		MLTranslator mlt = new MLTranslator(null);
		assertEquals("Open file", mlt.getMessageTranslation("Open file").get(5, TimeUnit.SECONDS));
		assertEquals("FRM_NO_BLANK", mlt.getMessageTranslation(MLTranslator.encodeKey("FRM_NO_BLANK")).get(5, TimeUnit.SECONDS));
	}
}
