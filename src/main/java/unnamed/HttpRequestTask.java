/*
 * Runs one HTTP or HTTPS request on a background timer thread and hands the response to a message
 * sink. start builds the task with secure set to true and schedules it to run at once. run opens
 * the connection through the locator's fallback provider, sets content headers and writes the body
 * if there is one, then reads the response code and headers and passes the response stream to the
 * sink under the request key. Any throwable along the way makes run call the sink's clearMessage
 * for that key instead. The finally block calls closeResources on every path.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class HttpRequestTask extends TimerTask
{
	private NetworkRequest connection;
	private boolean secure;
	private OutputStream outputStream;
	private InputStream inputStream;
	
	private MessageSink handler;
	private byte[] body;
	private String[][] headers;
	private String url;
		
	private String requestKey;
	private int responseCode;
	/**
	 * headerNames and headerValues are parallel: the value at an index belongs to the name at the
	 * same index.
	 */
	private Vector headerNames = new Vector();
	private Vector headerValues = new Vector();
	
	/**
	 * Progress marker set by run: 1 before opening, 2 after opening, 3 before writing, 4 before
	 * the response code, 5 while reading headers, 6 before opening input and 8 when finished.
	 */
	private int stage;
	/**
	 * One timer is shared by every task, so requests run one after another on its single thread.
	 */
	private static Timer scheduler = new Timer();

	public static HttpRequestTask start(String encodedgeopt, String[][] headers, byte[] data, String key, MessageSink messageSink)
	{
		HttpRequestTask requestTask = new HttpRequestTask(encodedgeopt, headers, data, key, messageSink, true);
		
		scheduler.schedule(requestTask, 0);
		return requestTask;
	}
	
	private HttpRequestTask(String encodedgeopt, String[][] headers, byte[] data,
			String requestKey, MessageSink messageSink, boolean secure)
	{
		this.url = encodedgeopt;
		this.headers = headers;
		this.body = data;
		this.requestKey = requestKey;
		this.handler = messageSink;
		this.secure = secure;
	}
	
	/**
	 * Closes input, then output, then the connection. Each failure is printed and swallowed so the
	 * remaining resources still close, and each field is nulled so a second call does nothing.
	 */
	private void closeResources() {
		if (this.inputStream != null) {
			try {
				this.inputStream.close();
			} catch (Throwable _ex) {
				_ex.printStackTrace();
			}
			this.inputStream = null;
		}
		
		if (this.outputStream != null) {
			try {
				this.outputStream.close();
			} catch (Throwable _ex) {
				_ex.printStackTrace();
			}
			this.outputStream = null;
		}

		if (this.connection != null) {
			try
			{
				this.connection.close();
			} catch (Throwable _ex) {
				_ex.printStackTrace();
			}
			this.connection = null;
		}
	}

	private Object[] getState() {
		return new Object[]{new Integer(this.stage), new Integer(this.responseCode), this.headerNames, this.headerValues};
	}

	public final void run() {
		try {
			this.stage = 1;
			int i = 0;
			String protocol = !secure ? "http://" : "https://";

			// The second argument is true only when a body will be written.
			this.connection = LocationReporter.getInstance().getFallbackProvider().open(protocol + this.url, this.body != null);
			this.url = null;
			this.stage = 2;
			
			// The content type depends on the scheme, and Content-Length is the body size in
			// bytes, so a 12-byte body sends "12".
			if (this.body != null) {
				if (!secure) {
					this.connection.setRequestProperty("Content-Type", "application/binary");
				} else {
					this.connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				}
				String contentLengthHeader = Integer.toString(this.body.length);
				this.connection.setRequestProperty("Content-Length", contentLengthHeader);
			}

			this.stage = 3;
			this.outputStream = this.connection.openOutput();
			if (this.body != null) {
				this.outputStream.write(this.body);
				this.body = null;
			}

			this.stage = 4;
			this.responseCode = this.connection.getResponseCode();

			this.stage = 5;
			// Collect response headers until the connection reports no further key
			while (true) {
				// Header indices start at 0 and are read until getHeaderKey returns null.
				String headerName = this.connection.getHeaderKey(i);
				if (headerName == null) {
					break;
				}
				this.headerNames.addElement(headerName);
				this.headerValues.addElement(this.connection.getHeader(i));
				i++;
			}

			this.stage = 6;
			this.inputStream = this.connection.openInput();

			// With no handler the response stream is closed unread. With a handler, a
			// RuntimeException it throws is only logged, so run still reaches stage 8 and
			// clearMessage is not called.
			if (this.handler != null) {
				Message3 responseData = new Message3(this.inputStream);
				getState();
				try {
					this.handler.showMessage(this.requestKey, responseData);
				} catch (RuntimeException _ex) {
					Log2.error("HttpRequest caught exception from data handler", _ex);
					_ex.printStackTrace();
				}
			} else {
				Codec.closeQuietly(this.inputStream);
			}
			this.stage = 8;
		} catch (Throwable error) {
			try {
				getState();
				this.handler.clearMessage(this.requestKey);
			} catch (Throwable _ex) {
				_ex.printStackTrace();
			}
		} finally {
			closeResources();
		}
	}
}
