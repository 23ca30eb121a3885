/*
 * Base class for the web-service clients: it holds one HttpClient, sends every request through
 * execute, and offers helpers that turn response streams into strings. execute stamps device and
 * app headers on the request, buffers the body of a 200 response and maps other statuses to
 * specific exceptions, so subclasses only ever parse successful bodies. The nested converters let
 * Simple XML map three date text forms to java.util.Date.
 */
package com.obmemex.mobile.service.impl;

import android.os.Build;
import android.util.Log;

import com.obmemex.mobile.exception.NotSupport1010Exception;
import com.obmemex.mobile.exception.NotSupportO2FException;
import com.obmemex.mobile.exception.PasswordIncorrectExeception;
import com.obmemex.mobile.exception.ServerErrorExeception;
import com.obmemex.mobile.global.AppShareValue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class Service {

	/**
	 * Every request from this instance goes through this client. The no-arg constructor creates a
	 * DefaultHttpClient, and setHttpClient can replace it between calls.
	 */
	protected HttpClient httpClient;
	/**
	 * Gates the debug output in execute, showReturnXML and printXML. It starts false and nothing
	 * here changes it.
	 */
	private boolean debug = false;

	public Service() {
		httpClient = new DefaultHttpClient();
	}

	public Service(HttpClient aHttpClient) {
		this.httpClient = aHttpClient;
	}

	protected HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Returns the same instance as getHttpClient, but with public access.
	 */
	public HttpClient getHttpClient1() {
		return httpClient;
	}

	protected void setHttpClient(HttpClient aHttpClient) {
		this.httpClient = aHttpClient;
	}

	/**
	 * Implementation of simple HTTP request execution
	 */
	protected synchronized HttpResponse execute(HttpRequestBase request) throws Exception {
		// The method is synchronized on the service object, so one instance sends one request at a
		// time. Headers are rewritten before sending, so they carry the AppShareValue fields as
		// they stand at send time.
		addInfoToHeader(request);
		HttpResponse response = getHttpClient().execute(request);
		// Only exactly 200 counts as success; a 201, a 204 or an unfollowed redirect falls to the
		// error branch.
		if (response.getStatusLine().getStatusCode() == 200) {
			// The body is read in full here, so the pooled connection is released even when a caller
			// stops reading early.
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
			return response;
		} else { // Other status code rather that 200 (0K) is treated as failure

			// The error body is consumed before throwing so that the connection is released.
			response.getEntity().consumeContent();
			if (debug)
				Log.d("BillService", "Http Error with Status returned = " + response.getStatusLine().getStatusCode());

			// Status mapping: 403 gives PasswordIncorrectExeception, 500 gives
			// ServerErrorExeception, 414 gives NotSupport1010Exception, 415 gives
			// NotSupportO2FException, and any other code gives a plain Exception("Operation
			// Failed").
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
				throw new PasswordIncorrectExeception();
			}
			else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				throw new ServerErrorExeception();
			} else if (response.getStatusLine().getStatusCode() == 414) {
				throw new NotSupport1010Exception();
			} else if (response.getStatusLine().getStatusCode() == 415) {
				throw new NotSupportO2FException();
			}

			else
				throw new Exception("Operation Failed");
		}
	}

	/**
	 * Reads the whole stream line by line, logging each line when debug is on. It returns a new
	 * stream of the joined text encoded as UTF-8; line breaks are dropped and any exception yields
	 * null.
	 */
	protected InputStream showReturnXML(InputStream in) {
		try {
			String tmpString = "";
			BufferedReader r = new BufferedReader(new InputStreamReader(in));
			String tmp = null;
			while ((tmp = r.readLine()) != null) {
				tmpString += tmp;
				if (debug)
					Log.i("BillService XML", tmp);
			}
			return new ByteArrayInputStream(tmpString.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Drains and rebuffers the stream the same way as showReturnXML, but prints the text to
	 * standard output in 100-character chunks when debug is on. Lines are read in the platform
	 * default charset and re-encoded as UTF-8, and any exception yields null.
	 */
	protected InputStream printXML(InputStream in) {
		try {
			String tmpString = "";
			BufferedReader r = new BufferedReader(new InputStreamReader(in));
			String tmp = null;
			while ((tmp = r.readLine()) != null) {
				tmpString += tmp;
			}
			String output = null;
			int end = 0;
			for (int i = 0; i < tmpString.length(); i = i + 100) {
				end = i + 100;
				try {
					// substring(i, end) throws once end passes the length, and the catch then
					// prints the rest instead: for 250 characters the chunks are 0-100, 100-200
					// and then 200-250 via the catch.
					output = tmpString.substring(i, end);
				} catch (Exception e) {
					output = tmpString.substring(i);
				}
				if (debug)
					System.out.println(output);
			}

			return new ByteArrayInputStream(tmpString.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	protected String isToStr(InputStream in) throws Exception {
		// Reads up to 65,536 chars per call and loops until read returns -1. The finally block
		// closes the stream even when reading throws.
		final char[] buffer = new char[0x10000];
		StringBuilder out = new StringBuilder();
		Reader r;
		try {
			r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			int read;
			do {
				read = r.read(buffer, 0, buffer.length);
				if (read > 0) {
					out.append(buffer, 0, read);
				}
			} while (read >= 0);
		} finally {
			in.close();
		}
		return out.toString();
	}

	public String convertStreamToString(InputStream is) throws IOException {
		/*
		 * To convert the InputStream to String we use the
		 * Reader.read(char[] buffer) method. We iterate until the Reader
		 * return -1 which means there's no more data to read. We use the
		 * StringWriter class to produce the string.
		 */
		if (is != null) {
			// A null stream yields ""; otherwise the text is decoded as UTF-8 and the stream is
			// closed when done.
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			return writer.toString();
		} else {
			return "";
		}
	}

	public void addInfoToHeader(HttpRequestBase request) {
		// Existing headers are removed first so that a request object sent more than once carries
		// one copy of each header, not duplicates.
		request.removeHeaders("Myaccount-App-Device-Id");
		request.removeHeaders("Myaccount-App-Device-Model");
		request.removeHeaders("Myaccount-App-Android-Device-Model");
		request.removeHeaders("Myaccount-App-Code-Version");
		request.removeHeaders("Myaccount-App-Device-Name");
		request.removeHeaders("Myaccount-App-Os-Type");
		request.removeHeaders("Myaccount-App-Os-Version");

		request.addHeader("Myaccount-App-Device-Id", AppShareValue.uuid);
		request.addHeader("Myaccount-App-Device-Model", AppShareValue.deviceModel);
		request.addHeader("Myaccount-App-Android-Device-Model", AppShareValue.manufacturerDeviceModel);
		// The app version is a fixed string, and the OS version is the numeric SDK level turned
		// into text.
		request.addHeader("Myaccount-App-Code-Version", "3.1.9");
		request.addHeader("Myaccount-App-Device-Name", AppShareValue.deviceName);
		request.addHeader("Myaccount-App-Os-Type", "Android");
		request.addHeader("Myaccount-App-Os-Version", Integer.toString(Build.VERSION.SDK_INT));
	}

	/*
	 * Converter class for handling ISO date format. The example ISO date coming
	 * from the WS. E.g. "2012-03-26T22:30:00.000+08:00"
	 */
	static class ISODateConverter implements Converter<Date> {

		public Date read(InputNode node) throws Exception {
			Date d = null;
			// Null or blank node text yields a null Date. Otherwise Joda's DateTime(String) parses
			// the ISO form, and malformed text throws.
			String str = node.getValue();
			if (str != null)
				str = str.trim();
			else
				str = null;
			if (str != null && str.length() > 0) {
				DateTime dateTime = new DateTime(str);
				d = dateTime.toDate();
			}
			return d;
		}

		public void write(OutputNode node, Date value) throws Exception {
			if (null != value) {
				DateTime dateTime = new DateTime(value);
				// Writes the ISO date-time with milliseconds and offset, the same form that read
				// accepts.
				node.setValue(dateTime.toString(ISODateTimeFormat.dateTime()));
			}
		}
	}

	/*
	 * Converter class for handling Bill Date format. The example bill date
	 * coming from the WS. E.g. "26/03/12"
	 */
	static class BillDateConverter implements Converter<java.util.Date> {

		public Date read(InputNode node) throws Exception {
			Date d = null;
			String str = node.getValue();
			if (str != null)
				str = str.trim();
			else
				str = null;
			if (str != null && str.length() > 0) {
				// The pattern has no time part, so the result is the start of that day in the JVM
				// default zone; text that does not match throws.
				DateTimeFormatter format = org.joda.time.format.DateTimeFormat.forPattern("dd/MM/yy");
				DateTime dateTime = format.parseDateTime(str);
				d = dateTime.toDate();
			}
			return d;
		}

		public void write(OutputNode node, Date value) throws Exception {
			if (null != value) {
				DateTime dateTime = new DateTime(value);
				// Writes the full ISO date-time form, not the dd/MM/yy pattern that read parses.
				node.setValue(dateTime.toString(ISODateTimeFormat.dateTime()));
			}
		}
	}

	/*
	 * Converter class for handling the current time format "yyyyMMddHHmmss"
	 * coming from the WS.
	 */
	static class CurrentTimeConverter implements Converter<java.util.Date> {

		public Date read(InputNode node) throws Exception {
			Date d = null;
			String str = node.getValue();
			if (str != null)
				str = str.trim();
			else
				str = null;
			if (str != null && str.length() > 0) {
				// Expects year, month, day, hour, minute and second digits with no separators,
				// read in the JVM default zone; other text throws.
				DateTimeFormatter format = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMddHHmmss");
				DateTime dateTime = format.parseDateTime(str);
				d = dateTime.toDate();
			}
			return d;
		}

		public void write(OutputNode node, Date value) throws Exception {
			if (null != value) {
				DateTime dateTime = new DateTime(value);
				node.setValue(dateTime.toString(ISODateTimeFormat.dateTime()));
			}
		}
	}
}
