// Stand-in for the twitpic4j client's TwitPic, compiled with the app: posts a picture and a message to TwitPic's uploadAndPost API (multipart/form-data) and reads the XML reply.
package com.harrison.lee.twitpic4j;

import android.util.Xml;

import com.harrison.lee.twitpic4j.exception.TwitPicException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TwitPic {

	private static final String UPLOAD_AND_POST_URL = "http://twitpic.com/api/uploadAndPost";

	private final String username;
	private final String password;

	public TwitPic(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * Uploads the picture and posts the message with it. A refusal in the reply throws
	 * TwitPicException; a missing file, a network failure or an unreadable reply throws IOException.
	 */
	public TwitPicResponse uploadAndPost(File image, String message) throws IOException, TwitPicException {
		ContentType text = ContentType.create("text/plain", "UTF-8");
		HttpEntity body = MultipartEntityBuilder.create()
				.addTextBody("username", username, text)
				.addTextBody("password", password, text)
				.addTextBody("message", message == null ? "" : message, text)
				.addBinaryBody("media", image, ContentType.create(contentType(image.getName())), image.getName())
				.build();

		HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_AND_POST_URL).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", body.getContentType().getValue());
			conn.setFixedLengthStreamingMode(body.getContentLength());
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();

			int code = conn.getResponseCode();
			InputStream replyStream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			if (replyStream != null) {
				copy(replyStream, reply);
				replyStream.close();
			}
			return parse(reply.toString("UTF-8"), code);
		} finally {
			conn.disconnect();
		}
	}

	/** Reads the rsp element: status (or stat) "ok" with its values, else the err element's message. */
	private static TwitPicResponse parse(String xml, int httpCode) throws IOException, TwitPicException {
		String status = null;
		String error = null;
		Map<String, String> values = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			String element = null;
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev == XmlPullParser.START_TAG) {
					element = parser.getName();
					if ("rsp".equals(element)) {
						status = parser.getAttributeValue(null, "status");
						if (status == null) {
							status = parser.getAttributeValue(null, "stat");
						}
					} else if ("err".equals(element)) {
						error = parser.getAttributeValue(null, "msg");
						if (error == null) {
							error = "TwitPic error " + parser.getAttributeValue(null, "code");
						}
					}
				} else if (ev == XmlPullParser.TEXT && element != null) {
					values.put(element, parser.getText().trim());
				} else if (ev == XmlPullParser.END_TAG) {
					element = null;
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException("Unreadable TwitPic reply (HTTP " + httpCode + "): " + e.getMessage());
		}
		if (status == null) {
			throw new IOException("No TwitPic reply (HTTP " + httpCode + ")");
		}
		if (!"ok".equals(status) || error != null) {
			throw new TwitPicException(error != null ? error : "TwitPic upload failed: " + status);
		}
		return new TwitPicResponse(status, values.get("statusid"), values.get("userid"),
				values.get("mediaid"), values.get("mediaurl"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		return "application/octet-stream";
	}
}
