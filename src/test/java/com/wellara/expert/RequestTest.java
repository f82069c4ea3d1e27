/*
 * Drives the counselor login request end to end and checks what its listener receives: parsed data
 * on success, the server's own status and message on refusal, and the client's own codes when the
 * body is not JSON, the HTTP status is an error, or nothing listens. The login helper waits for
 * the listener's reply. The answering helper starts a separate HTTP server and repoints the shared
 * static URL_BASE at it, so later requests in the same test go there until the field is set again.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.sun.net.httpserver.HttpServer;
import com.wellara.expert.requests.LoginCounselorRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The reply handling every screen rests on: AbstractRequester, HttpEngine and ResponseParser. */
public class RequestTest extends AppCase {

	private BaseResponse login(String phone, String password) {
		// A one-element array lets the anonymous listener hand the reply out, since a captured
		// local must be effectively final; the waitFor condition is that slot turning non-null.
		final BaseResponse[] reply = new BaseResponse[1];
		new LoginCounselorRequest(phone, password).StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				reply[0] = response;
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** A server of its own that answers every call with this status and body. */
	private HttpServer answering(int code, String body) throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress when
		// building URL_BASE.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length sent is the UTF-8 byte count, not the character count, so multibyte body
			// text is framed by its real size.
			ex.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		http.start();
		WellaRaExpertRequestData.URL_BASE = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		return http;
	}

	@Test
	public void dataReplyIsParsedAndAnErrorKeepsTheServersStatusAndMessage() {
		BaseResponse ok = login("13800000001", "123456");
		assertEquals(0, ok.getStatus());
		assertEquals("李明", ((LoginCounselorRequest.LoginCounselorResponse) ok.getData()).getCounselor().getNickName());

		BaseResponse refused = login("13800000001", "nope");
		assertEquals(1, refused.getStatus());
		assertEquals("手机号或密码错误", refused.getMsg());
		assertNull(refused.getData());
	}

	@Test
	public void malformedBodyHttpErrorAndNoServerBecomeTheClientsCodes() throws Exception {
		HttpServer garbled = answering(200, "<html>not json</html>");
		assertEquals(5004, login("13800000001", "123456").getStatus());
		garbled.stop(0);

		HttpServer failing = answering(500, "{\"error\":\"boom\"}");
		BaseResponse error = login("13800000001", "123456");
		assertEquals(5002, error.getStatus());
		assertEquals("连接服务器错误", error.getMsg());
		assertEquals("{\"error\":\"boom\"}", error.getException().getErrordJson());
		failing.stop(0);

		int port;
		// Binding port 0 and then closing the socket yields a port that was free a moment ago, so
		// the request finds no listener and fails with 5000.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		WellaRaExpertRequestData.URL_BASE = "http://127.0.0.1:" + port + "/";
		BaseResponse down = login("13800000001", "123456");
		assertEquals(5000, down.getStatus());
		assertEquals("网络错误", down.getMsg());
		assertTrue(!down.isSuccess());
	}
}
