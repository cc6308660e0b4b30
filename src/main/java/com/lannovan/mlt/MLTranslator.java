/*
 * Channel protocol (service "MLT", one channel opened by the client; the ACCEPT body is ignored):
 *   client DATA  <id>\n<language>\n<key>   id: decimal, rising from 1; language: a Language name, e.g. "default"
 *   server DATA  <id>\n<text>              the catalogue text of <key>; an unknown key comes back as the key itself
 * A text may hold %1..%9, which the client replaces with the message arguments. With the channel refused or
 * closed, or no connection at all (product DUMMY), every key comes back as itself.
 * Label texts: encodeKey(k) = "@MLT:" + k marks a catalogue key; a legacy translation is a whole value "@KEY@"
 * (old forms); any other text is looked up as a key as it stands.
 */
package com.lannovan.mlt;

import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Translates message keys and label texts through the server's catalogue, asynchronously. Handlers
 * are called in the order they were registered, on a thread of the translator's own.
 */
public class MLTranslator implements SSIPChannelListener
{
	private static final String KEY_PREFIX = "@MLT:";

	private SSIPChannel channel = null;
	private int nextId = 1;
	/**
	 * Maps a request id to {request, index of its part, key}. An entry leaves when it is answered
	 * or when the channel closes.
	 */
	private HashMap<Integer, Object[]> waiting = new HashMap<Integer, Object[]>();
	private LinkedList<Request> queue = new LinkedList<Request>();
	/**
	 * Holds the last registration of each label handler as {registered, texts, args}, replayed on
	 * a language change. Weak keys let a handler nobody references any more drop out.
	 */
	private WeakHashMap<Object, Object[]> labels = new WeakHashMap<Object, Object[]>();
	private Thread deliveryThread;
	/**
	 * One thread, so handlers run one at a time in queue order. The thread is remembered so
	 * waitForTranslations can tell when it is running on it.
	 */
	private ExecutorService delivery = Executors.newSingleThreadExecutor(r -> {
		deliveryThread = new Thread(r, "MLTranslator");
		deliveryThread.setDaemon(true);
		return deliveryThread;
	});

	private static class Request
	{
		String registered;
		String[] texts;
		/**
		 * Parts still waiting for a server answer. The request is delivered only when this reaches
		 * zero.
		 */
		int missing = 0;
		List args;
		Object handler;
		boolean sync;
		CompletableFuture<String> future = new CompletableFuture<String>();

		String text()
		{
			String result = null;
			// Null parts are skipped, so all parts null gives null.
			for (String t : texts)
			{
				if (t != null)
					result = result == null ? t : result + t;
			}
			// Replaced from the highest index down, so with ten or more args "%10" goes before
			// "%1" could take its first two characters. For example, "%1 of %2" with [3, 5] gives
			// "3 of 5".
			for (int i = args == null ? 0 : args.size(); result != null && i > 0; i--)
				result = result.replace("%" + i, String.valueOf(args.get(i - 1)));
			return result;
		}
	}

	public MLTranslator(SSIPConnection connection)
	{
		// With no connection the channel stays null, and every key comes back as itself.
		if (connection != null)
			channel = connection.connect("MLT", this);
	}

	public static String encodeKey(String key)
	{
		return KEY_PREFIX + key;
	}

	/** True for a whole value of the form "@KEY@", as legacy forms mark their keys. */
	public static boolean isLegacyTranslation(String value)
	{
		// "@OK@" is legacy. "@@" is too short, and "@A@B@" fails because its second '@' is not the
		// last character.
		return value != null && value.length() > 2 && value.startsWith("@") && value.indexOf('@', 1) == value.length() - 1;
	}

	private static String keyOf(String text)
	{
		if (text == null)
			return null;
		if (text.startsWith(KEY_PREFIX))
			return text.substring(KEY_PREFIX.length());
		if (isLegacyTranslation(text))
			return text.substring(1, text.length() - 1);
		return text;
	}

	public Language getCurrentLanguage()
	{
		return Language.getCurrentLanguage();
	}

	/** Texts asked for from now on come in the given language; on a change the labels' handlers get their texts again. */
	public void setCurrentLanguage(Language language)
	{
		Language old = getCurrentLanguage();
		Language.setCurrentLanguage(language);
		// Only a real change sends the labels again.
		if (getCurrentLanguage() == old)
			return;
		ArrayList<Object[]> again = new ArrayList<Object[]>();
		// Copied under the lock and submitted outside it, since submit puts into labels again and
		// sends on the channel.
		synchronized (this)
		{
			labels.forEach((h, r) -> again.add(new Object[] { h, r }));
		}
		for (Object[] a : again)
		{
			Object[] r = (Object[]) a[1];
			submit((String) r[0], (String[]) r[1], (List) r[2], a[0]);
		}
	}

	public Future<String> getMessageTranslation(String key, String... args)
	{
		return submit(key, new String[] { key }, java.util.Arrays.asList((Object[]) args), null);
	}

	public void registerMessageTranslation(String key, Vector args, MLTHandler handler)
	{
		submit(key, new String[] { key }, args, handler);
	}

	public void registerGuidoTranslation(String text, MLTHandler handler)
	{
		submit(text, new String[] { text }, null, handler);
	}

	public void registerGuidoTranslation(String text, MLTKeyHandler handler)
	{
		submit(text, new String[] { text }, null, handler);
	}

	/** Translates each text and hands the handler their concatenation. */
	public void registerGuidoTranslation(Vector<String> texts, MLTHandler handler)
	{
		// Each text is looked up on its own. A null text is skipped in the result, and an empty
		// one adds nothing.
		submit(null, texts.toArray(new String[0]), null, handler);
	}

	public void registerLegacyTranslation(String value, MLTHandler handler)
	{
		submit(value, new String[] { value }, null, handler);
	}

	/** Calls the handler with null once everything registered before it has been handled. */
	public void registerSync(MLTHandler handler)
	{
		Request r = new Request();
		r.handler = handler;
		// A sync request has no texts, so missing stays zero and it is delivered as soon as it
		// reaches the head of the queue.
		r.sync = true;
		synchronized (this)
		{
			queue.add(r);
		}
		delivery.execute(this::drain);
	}

	/** Blocks until everything registered so far has been handled (returns at once on the handlers' thread). */
	public void waitForTranslations()
	{
		// On the delivery thread the sync handler could never run while this waits, so the wait
		// would never end.
		if (Thread.currentThread() == deliveryThread)
			return;
		CountDownLatch done = new CountDownLatch(1);
		registerSync(text -> done.countDown());
		try
		{
			done.await();
		}
		catch (InterruptedException e)
		{
		}
	}

	private Future<String> submit(String registered, String[] texts, List args, Object handler)
	{
		Request r = new Request();
		r.registered = registered;
		r.texts = new String[texts.length];
		r.args = args;
		r.handler = handler;
		// sent after leaving the lock, which the socket's reader, closing the connection, takes in channelClosed while
		// it holds the connection's send list; a request the closed channel drops is answered there (its key is waiting)
		ArrayList<byte[]> out = new ArrayList<byte[]>();
		SSIPChannel chan;
		synchronized (this)
		{
			// Only Guido handlers are remembered for a language change. Registering one again
			// replaces its earlier entry.
			if (handler instanceof GuidoMLTHandler)
				labels.put(handler, new Object[] { registered, texts, args });
			// Queued under the same lock that hands out ids, so the queue keeps registration
			// order.
			queue.add(r);
			for (int i = 0; i < texts.length; i++)
			{
				String key = keyOf(texts[i]);
				// With no channel, or a null or empty key, the part is answered at once with the
				// key itself and nothing is sent.
				if (channel == null || key == null || key.length() == 0)
				{
					r.texts[i] = key;
					continue;
				}
				// Ids rise from 1 and are unique per translator. Each part of a request gets its
				// own.
				int id = nextId++;
				waiting.put(id, new Object[] { r, i, key });
				r.missing++;
				out.add(Language.stringToBytes(id + "\n" + getCurrentLanguage().getName() + "\n" + key));
			}
			chan = channel;
			// Nothing to wait for, so the future completes here.
			if (r.missing == 0)
				r.future.complete(r.text());
		}
		for (byte[] b : out)
			chan.send(b);
		// Always run, since an answered request may now be at the head of the queue.
		delivery.execute(this::drain);
		return r.future;
	}

	/**
	 * Called with the lock held. Completes the future once the request's last part is in.
	 */
	private void answer(Object[] w, String text)
	{
		Request r = (Request) w[0];
		r.texts[(Integer) w[1]] = text;
		if (--r.missing == 0)
			r.future.complete(r.text());
	}

	private void drain()
	{
		while (true)
		{
			Request r;
			synchronized (this)
			{
				r = queue.peek();
				// Stops at the first request still waiting, so later ones, answered or not, wait
				// behind it and order is kept.
				if (r == null || r.missing > 0)
					return;
				queue.removeFirst();
			}
			try
			{
				// A key handler also gets the text it was registered with. A sync request passes
				// null.
				if (r.handler instanceof MLTKeyHandler)
					((MLTKeyHandler) r.handler).applyValue(r.registered, r.text());
				else if (r.handler != null)
					((MLTHandler) r.handler).applyTranslatedText(r.sync ? null : r.text());
			}
			catch (Throwable t)
			{
				// A failing handler is printed, and delivery goes on with the next one.
				t.printStackTrace();
			}
		}
	}

	public void channelAccepted(SSIPChannel chan, byte[] acceptData)
	{
	}

	public void channelMessageIncoming(SSIPChannel chan)
	{
		byte[] data = chan.recv();
		if (data == null)
			return;
		String reply = Language.bytesToString(data);
		int nl = reply.indexOf('\n');
		try
		{
			synchronized (this)
			{
				// A reply without a newline has an empty text. An unknown id, such as one already
				// answered on close, is ignored, and a non-numeric id ends in the catch.
				Object[] w = waiting.remove(Integer.valueOf(reply.substring(0, nl < 0 ? reply.length() : nl)));
				if (w != null)
					answer(w, nl < 0 ? "" : reply.substring(nl + 1));
			}
		}
		catch (NumberFormatException e)
		{
		}
		delivery.execute(this::drain);
	}

	/** From now on every key comes back as itself, the outstanding ones too. */
	public void channelClosed(SSIPChannel chan, String message)
	{
		synchronized (this)
		{
			// Once the channel is null, later submits are answered locally.
			channel = null;
			for (Object[] w : waiting.values())
				answer(w, (String) w[2]);
			waiting.clear();
		}
		delivery.execute(this::drain);
	}
}
