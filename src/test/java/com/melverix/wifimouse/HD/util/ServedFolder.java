package com.melverix.wifimouse.HD.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.TemporaryFolder;

import standin.WebServerStandIn;

/**
 * A temp folder served by WebServerStandIn (http, and https through its proxy CONNECT), with this
 * JVM pointed at it, so the app's fixed URLs reach the files put here.
 */
public final class ServedFolder extends TemporaryFolder {
	private WebServerStandIn standIn;

	@Override
	protected void before() throws Throwable {
		super.before();
		standIn = new WebServerStandIn(getRoot(), WebServerStandIn.ensureKeyStore(new File("target/standin.p12")));
		standIn.start(0, -1);
		WebServerStandIn.pointJvmAt(standIn);
	}

	@Override
	protected void after() {
		standIn.stop();
		super.after();
	}

	/** Serves text at http(s)://host/path. */
	public void put(String host, String path, String text) throws Exception {
		put(host, path, text.getBytes(StandardCharsets.UTF_8));
	}

	public void put(String host, String path, byte[] body) throws Exception {
		File file = new File(getRoot(), host + "/" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body);
	}

	/** The requests received so far, as "METHOD scheme://host/path?query". */
	public List<String> requests() {
		List<String> list = new ArrayList<>();
		for (WebServerStandIn.Request r : standIn.requests()) list.add(r.toString());
		return list;
	}

	/** Waits up to 10 s for a request; true when it came. */
	public boolean awaitRequest(String request) throws InterruptedException {
		for (int i = 0; i < 100 && !requests().contains(request); i++) Thread.sleep(100);
		return requests().contains(request);
	}
}
