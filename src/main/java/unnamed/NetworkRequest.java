/*
 * Holds a last known network location with its ttl, keeps it across runs, and reports it to a
 * server as a length-prefixed nested message built by writeTo and parsed by readFrom. The same
 * class also wraps an HttpConnection returned by open, and acts as a text renderer decorator
 * returned by wrap that normalizes text before delegating, so which methods work depends on the
 * constructor used. The field onlineTime is shared: it stamps the location fix, and open also
 * pushes it forward to delay later connections. start2 and finish toggle closed around a
 * background run, and finish saves the location for the loading constructor to read back.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class NetworkRequest implements Persistable, SourceProvider, TextRenderer, Runnable {
	/**
	 * Set by refresh and setEnabled; while true, toggleMode leaves state unchanged.
	 */
	public boolean forced;
	private LocationReporter session;
	static {
		String[] protocols = new String[]{"TLS", "SSL"};
	}
	public GeoPoint2 location;
	/**
	 * Starts true in the session constructor; start2 clears it, finish sets it again, checkCache
	 * also sets it after its first read, and isValid reports it.
	 */
	public volatile boolean closed;

	public long onlineTime;
	/**
	 * 99999 marks no usable ttl; reset sets it, and getTtl returns it whenever the fix is not
	 * fresh.
	 */
	private int ttl;
	public boolean fresh;
	private TextRenderer delegate;
	public int mode;
	private SessionInfo cellInfo;
	private AccountInfo networkInfo;
	private String requestTag;
	private HttpConnection connection;
	/**
	 * Guards open, so connections from one instance are opened one at a time; finish notifies
	 * waiters on it.
	 */
	public Object lock;
	/**
	 * Value 2 routes open through the gateway proxy; toggleMode flips it between 1 and 2, and
	 * writeTo sends it only when positive.
	 */
	public int state;
	public KeyValueStore cache;
	/**
	 * Gets the shared store into cache through the boolean constructor, so refresh and checkCache
	 * can be used.
	 */
	public NetworkRequest() {
		this(false);
		lock = new Object();
		state = 1;
	}
	private NetworkRequest(GeoPoint2 coords, int state, int mode, SessionInfo cellInfo, AccountInfo networkInfo, LocationReporter session, String requestTag, int ttl, boolean closed) {
		this.location = coords;
		this.state = state;
		this.mode = mode;
		this.cellInfo = cellInfo;
		this.networkInfo = networkInfo;
		this.session = session;
		this.requestTag = requestTag;
		this.ttl = ttl;
		this.closed = closed;
		this.onlineTime = System.currentTimeMillis();
	}
	public NetworkRequest(GeoPoint2 coords, int state, int mode, SessionInfo cellInfo, AccountInfo networkInfo, LocationReporter session, String requestTag, int ttl, boolean closed, Outline outline) {
		this(coords, state, mode, cellInfo, networkInfo, session, requestTag, ttl, closed);
	}
	/**
	 * Starts from a zero point and ttl 99999, then restores the point saved by finish if it is
	 * under 12 minutes old; the fields are read in the order finish writes them.
	 */
	public NetworkRequest(LocationReporter session, boolean fresh, boolean forced2) {
		closed = true;
		lock = new Object();
		this.session = session;
		this.fresh = fresh;
		this.forced = forced2;
		reset();
		location = new GeoPoint2(0, 0);
		onlineTime = 0;
		DataInput input = Preferences.load(lastLocationKey());
		if(input != null) {
			try {
				long onlineTime1 = input.readLong();
				long now = System.currentTimeMillis();
				if(now - onlineTime1 < 720000) { //load if younger than 12 minutes
					int ttl1 = input.readInt();
					this.location = GeoPoint2.readFrom(input);
					onlineTime = onlineTime1;
					this.ttl = ttl1;
				}
			} catch (IOException e) { /*cache format error, ignore it*/}
			// Runs whether or not the entry was young enough or parsed, storing null under the
			// key.
			LocationReporter.getInstance().getStore().store(lastLocationKey(), null);
		}
	}
	/**
	 * Only constructor that sets delegate, so the TextRenderer methods work only on instances made
	 * by wrap.
	 */
	private NetworkRequest(TextRenderer delegate2) {
		delegate = delegate2;
	}
	/**
	 * Wraps a connection returned by open; only the connection accessors work on such an instance.
	 */
	public NetworkRequest(HttpConnection connection2, boolean post) throws IOException {
		connection = connection2;
		connection2.setRequestMethod(post ? "POST" : "GET");
	}
	public NetworkRequest(boolean unused) {
		cache = LocationReporter.getInstance().getStore();
	}
	public NetworkRequest(boolean unused, boolean unused2) {
	}
	private static int getConfigInt(String name, int defaultValue) {
		return Preferences.getInt("com.lge.net." + name, defaultValue);
	}
	/**
	 * Wraps only when the download locale is "ja"; otherwise the given renderer is returned
	 * unchanged.
	 */
	public static TextRenderer wrap(TextRenderer delegate2) {
		return "ja".equals(LocationReporter.getDownloadLocale()) ? new NetworkRequest(delegate2) : delegate2;
	}
	/**
	 * Shifts each byte in place by the key byte at the same index modulo seven, minus 'a', so the
	 * caller's array is changed; for example index 8 uses key index 1.
	 */
	public static String unscramble(byte[] arr) {
		byte[] VERIFY_ID = new byte[] { 'k', 'e', 'y', 'k', 'e', 'y', 'k' };
		for (int i = 0; i < arr.length; i++)
			arr[i] += VERIFY_ID[i % VERIFY_ID.length] - 'a';

		return new String(arr);
	}
	/**
	 * Runs the Outline on the calling thread, not a new one, so the send methods below block until
	 * it returns.
	 */
	private static void dispatch(int type, LocationReporter session, String requestTag, int state, GeoPoint2 coords, int ttl, boolean forced) {
		new Outline(session, coords, ttl, type, requestTag, state, forced).run();
	}
	public static void sendLocation(GeoPoint2 coords, int ttl) { dispatch(7, null, null, 0, coords, ttl, false); }
	public static void sendReport(LocationReporter session) { dispatch(3, session, null, 0, session.getLocation(), 0, false); }
	public static void sendReportIfChanged(LocationReporter session, boolean forced) { dispatch(4, session, null, 0, session.getLocation(), 0, forced); }
	public static void sendLocationTo(String captureTaken, int state, GeoPoint2 coords, int ttl) { dispatch(2, null, captureTaken, state, coords, ttl, false); }
	/**
	 * Uses the runtime class name, so each subclass keeps its own saved location.
	 */
	private String lastLocationKey() {
		return "LastLocation_" + getClass().getName();
	}
	@Override
	public boolean isEmpty() { return false; }
	@Override
	public int stringWidth(String text) {
		return delegate.stringWidth(LineBox.normalize(text));
	}
	@Override
	public int measureString(String text, int beginIndex, int endIndex) {
		// endIndex is used as a length: beginIndex 2 and endIndex 3 measure the characters at 2, 3
		// and 4.
		return delegate.stringWidth(LineBox.normalize(text.substring(beginIndex, beginIndex + endIndex)));
	}
	@Override
	public SessionInfo getSource() {
		// A cellid setting of -1 disables the source; otherwise its value, default 16, is passed
		// on with the area and network codes.
		int flags = getConfigInt("cellid", 16);
		SessionInfo retr;
		if(flags != -1) {
			int source = -1;
			String p = System.getProperty("com.lge.net.rat");
			if(p != null) {
				// Any reported radio type other than GSM maps to 5; with no property the source
				// stays -1.
				source = "GSM".equals(p) ? 3 : 5;
			}
			int countryDeclaration = getConfigInt("lac", 16), 
					protocolVersion = getConfigInt("hmnc", 10), 
					header = getConfigInt("cmnc", 10), 
					length = getConfigInt("hmcc", 10), 
					flags2 = getConfigInt("cmcc", 10);
			retr = SessionInfo.create(null, source, flags, countryDeclaration, -1, flags2, header, length, protocolVersion, -1);
		} else {
			SessionInfo.disable();
			retr = SessionInfo.getUnknown();
		}
		return retr;
	}
	public NetworkRequest open(String url, boolean post) throws IOException {
		HttpConnection h;
		synchronized(lock) {
			// Sleeps until any hold-off set by an earlier slow open has passed; an interrupt just
			// re-enters the loop.
			while(System.currentTimeMillis() < onlineTime) {
				try {
					long wait = onlineTime - System.currentTimeMillis();
					if(wait > 0) Thread.sleep(wait);
				} catch (InterruptedException e) {	}
			}
			long now = System.currentTimeMillis();
			if(state == 2) { //connect through the gateway proxy, passing the real host in a header
				int p1 = url.indexOf("//") + 2;
				int p2 = url.indexOf("/", p1);
				if(p2 == -1) p2 = url.length();
				String targetHost = url.substring(p1, p2);
				url = new StringBuffer().append(url.substring(0, p1)).append("10.0.0.172").append(":80").append(url.substring(p2)).toString();
				url = AppController.rewriteUrl(url);
				h = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
				h.setRequestProperty("X-Online-Host", targetHost.indexOf(":") == -1 ? targetHost + ":80" : targetHost);
			} else {
				h = (HttpConnection) Connector.open(AppController.rewriteUrl(url), Connector.READ_WRITE, true);
			}
			AppController.register(h);
			// A 300 ms open pushes onlineTime 4 seconds ahead, so the next open on this instance
			// sleeps about that long; this also overwrites the fix timestamp.
			if(System.currentTimeMillis() - now > 250) { //slow open: hold off further connections
				onlineTime = System.currentTimeMillis() + 4000;
			}
		}
		return new NetworkRequest(h, post);
	}
	public void notifyState(int state1) {
		// Holds the session monitor, as update does, so provider and location notifications cannot
		// run at the same time.
		synchronized (session) {
			session.notifyProviderChanged(state1, this);
		}
	}
	@Override
	public void drawText(ScreenGraphics arg0, String text, int x, int y) {
		delegate.drawText(arg0, LineBox.normalize(text), x, y);
	}
	@Override
	public void drawTextBox(ScreenGraphics arg0, String text, int beginIndex, int endIndex, int x, int y) {
		// endIndex is again a length, taken from beginIndex.
		drawText(arg0, text.substring(beginIndex, beginIndex + endIndex), x, y);
	}
	/**
	 * Marks the fix fresh and restamps onlineTime, so getTtl returns ttl1 until it is older than
	 * 12 minutes; the session receives the previous point.
	 */
	public final void update(GeoPoint2 coords, int state1, int mode1, int ttl1) {
		GeoPoint2 old = location;
		location = coords;
		state = state1;
		mode = mode1;
		ttl = ttl1;
		onlineTime = System.currentTimeMillis();
		fresh = true;
		synchronized (session) {
			session.notifyLocationChanged(old, this);
		}
	}
	@Override
	public void writeTo(DataOutput output) throws IOException {
		// Needs cellInfo and networkInfo set, which only the private full constructor does.
		Message2 root = new Message2(Layers.routeLayer);
		root.putInt(1, 1);
		Message2 body = new Message2(MessageSchemas.STATUS_SCHEMA);
		root.putMessage(2, body);
		Message2 request = new Message2(MessageSchemas.REQUEST_SCHEMA);
		String key = PlatformKeyStore.getKey();
		if(!StringUtil.isEmpty(key)) request.putString(3, key);
		if(cellInfo.isKnown()) {
			request.putMessage(6, cellInfo.toPrimaryRecord());
		}
		if(networkInfo.isValid()) {
			request.putMessage(7, networkInfo.toRequest());
		}
		body.putMessage(1, request);

		Message2 requestKey = new Message2(MessageSchemas.REQUEST_KEY_SCHEMA);
		requestKey.putInt(3, mode);
		// Only mode 2 carries the ttl and the tag, with a null tag sent as an empty string.
		if(mode == 2) {
			requestKey.putInt(4, ttl);
			requestKey.putString(5, requestTag == null ? "" : requestTag);
		}
		if(state > 0) requestKey.putInt(6, state);
		body.addMessage(2, requestKey);

		Message2 tail = new Message2(MessageSchemas.TAIL_SCHEMA);
		if(cellInfo.isKnown()) {
			tail.putMessage(1, cellInfo.toDetailRecord());
		}
		if(networkInfo.isValid()) {
			tail.putMessage(2, networkInfo.toRecord());
		}
		Message2 gpsLocation = new Message2(MessageSchemas.LIST_C);
		if(session != null) {
			gpsLocation.putString(2, session.getLastSource());
			gpsLocation.putInt(3, session.getAge());
			gpsLocation.putLong(6, onlineTime);
			gpsLocation.putInt(12, session.getAltitude());
			gpsLocation.putInt(13, session.getAccuracyLevel());
		}
		Message2 point = new Message2(MessageSchemas.PAIR_SCHEMA);
		// Coordinates are sent at ten times their stored value.
		point.putInt(1, location.lat * 10);
		point.putInt(2, location.lon * 10);
		gpsLocation.putMessage(1, point);
		// Flags a request built without a session.
		gpsLocation.putInt(8, session == null ? 1 : 0);
		tail.putMessage(3, gpsLocation);
		body.addMessage(4, tail);

		// The size is written as an int before the message bytes, and writing them needs output to
		// be an OutputStream as well.
		output.writeInt(root.size());
		root.writeTo((OutputStream) output);
	}
	public void setRequestProperty(String key, String value) throws IOException {
		connection.setRequestProperty(key, value);
	}
	@Override
	public boolean readFrom(DataInput input) throws IOException {
		// Reads the length prefix, then exactly that many bytes, so input must also be an
		// InputStream.
		Message2 root = new Message2(Layers.markerLayer);
		int len = input.readInt();
		root.readFrom((InputStream) input, len);
		int type = root.getInt(1);
		// Only type 0 has an effect, saving a key from body field 3; every type returns true.
		switch(type) {
		case 0:
		{
			if(root.hasField(2)) {
				Message2 body = root.getMessage(2);
				if(body.hasField(3)) {
					String key = body.getString(3);
					PlatformKeyStore.setKey(key);
				}
			}
			return true;
		}
		default:
			return true;
		}
	}
	/**
	 * Always sets forced. Returns false without storing when the marker is already cached and
	 * force is false; otherwise writes the one-byte marker and returns true.
	 */
	public synchronized boolean refresh(boolean force) {
		this.forced = true;
		boolean ok = true;
		if(checkCache() && !force) {
			return false;
		}
		fresh = true;
		cache.store("NetWorks", new byte[]{0});
		return ok;
	}
	public String getLabel() {
		return null;
	}
	public String getHeaderKey(int i) throws IOException {
		return connection.getHeaderFieldKey(i);
	}

	@Override
	public int getAscent() {
		return delegate.getAscent();
	}
	public String getHeader(int i) throws IOException {
		return connection.getHeaderField(i);
	}
	@Override
	public int charWidth(char ch) {
		String text = String.valueOf(ch);
		return delegate.stringWidth(LineBox.normalize(text));
	}
	public void doWork() {	}
	public boolean isRetry() {
		return false;
	}
	public void toggleMode() {
		// Any state other than 2 becomes 2, and 2 becomes 1; nothing changes while forced or
		// without background support.
		if(LocationReporter.supportsBackground() && !forced) state = state == 2 ? 1 : 2;
	}
	public boolean isLoaded() {
		return fresh;
	}
	public boolean isReady() {
		return true;
	}
	@Override
	public void setStyle(int style) {
		delegate.setStyle(style);
	}
	public boolean isSecure() {
		return false;
	}
	public DataInputStream openInput() throws IOException {
		return connection.openDataInputStream();
	}
	public DataOutputStream openOutput() throws IOException {
		return connection.openDataOutputStream();
	}
	@Override
	public int getLineHeight() {
		return delegate.getLineHeight();
	}
	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}
	public void close() throws IOException {
		connection.close();
	}
	public long getLength() {
		return connection.getLength();
	}
	public String getContentType() throws IOException {
		return connection.getHeaderField("Content-Type");
	}
	/**
	 * Starts run on a new thread only when closed, so repeated calls before finish start one
	 * thread.
	 */
	public final synchronized void start2() {
		if(closed) {
			closed = false;
			new Thread(this).start();
		}
	}
	/**
	 * Acts once per start2: the state is toggled before saving, and the fields are written in the
	 * order the session constructor reads them; nothing is saved when getTtl reports 99999.
	 */
	public final synchronized void finish() {
		if(!closed) {
			closed = true;
			synchronized (lock) { lock.notifyAll(); }
			toggleMode();
			if(isValid2()) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutput b = new DataOutputStream(baos);
				try {
					b.writeLong(onlineTime);
					b.writeInt(ttl);
					GeoPoint2.writeTo(location, b);
					LocationReporter.getInstance().getStore().store(lastLocationKey(), baos.toByteArray());
				} catch (IOException e) { }
			}
		}
	}
	public void setEnabled(boolean enabled) {
		forced = enabled;
	}
	public boolean isForced() {
		return forced;
	}
	@Override
	public boolean isValid() {
		return closed;
	}
	public final boolean isValid2() {
		// 99999 is the reset marker, so this is false for an expired or never fresh fix.
		return getTtl() < 99999;
	}
	public boolean checkCache() {
		// Reads the marker only while closed is false, then sets closed, so later calls just
		// return the stored fresh flag.
		if(!closed) {
			byte[] touchEvents = cache.readBytes("NetWorks");
			boolean b = touchEvents != null;
			closed = true;
			fresh = b;
		}
		return fresh;
	}
	@Override
	public void run() {
		try {
			doWork();
		} catch (SecurityException exc) {
			notifyState(3);
		}
	}
	public final int getTtl() {
		// 4 * 180000 is 720000 ms, the same 12 minute limit used when loading; a fix fresh at that
		// age has its ttl reset, so this returns 99999.
		if(fresh && System.currentTimeMillis() - onlineTime > 4 * 180000) reset();
		int retr = fresh ? ttl : 99999;
		return retr;
	}
	public final void reset() {
		ttl = 99999;
	}
	@Override
	public int getDescent() {
		return delegate.getDescent();
	}
	@Override
	public boolean isLocked() {
		return false;
	}
	@Override
	public int getCount() {
		return 41;
	}
}
