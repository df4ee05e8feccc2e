/*
 * Tests SchedulerDaemon end to end through ExampleDaemon. Each test starts a loopback UpmcServer
 * with one Android and one iOS device, builds the daemon from a Spring context, initializes it,
 * points it at a UPMC URL, adds a MsgFetcher and calls the sender's ProcessTask directly. Checks
 * read the in-memory repository's results and inbox lists and the form fields that the server
 * recorded. tearDown stops the server and calls Upmc.cleanUp before the next test.
 */
package com.zenmedor.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dkntech.d3f.commander.Commander;
import com.dkntech.d3f.common.Data;
import com.dkntech.d3f.fetcher.DataQueue;
import com.dkntech.d3f.processor.ProcessTask;
import com.dkntech.d3f.task.HealthChecker;
import com.dkntech.d3f.task.ServerWatcher;
import com.zenmedor.scheduler.common.Upmc;
import com.zenmedor.scheduler.example.ExampleDaemon;
import com.zenmedor.scheduler.example.ExampleDaemon.ExampleSender;
import com.zenmedor.scheduler.example.ExampleDaemon.ExampleTask;
import com.zenmedor.scheduler.example.ExampleDaemon.MemoryRepository;
import com.zenmedor.scheduler.example.ExampleDaemon.MsgData;
import com.zenmedor.scheduler.fetcher.MsgFetcher;
import com.zenmedor.scheduler.repository.PushResult;
import com.zenmedor.scheduler.sender.SendTask;
import com.zenmedor.scheduler.sender.Sender;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.task.SyncTaskExecutor;

import upmc.UpmcServer;

public class SchedulerDaemonTest {
	private UpmcServer upmc;
	private ExampleDaemon daemon;
	private MemoryRepository repo;

	@Before
	public void setUp() throws IOException {
		upmc = new UpmcServer();
		// android-1 answers UPNS 1 and ios-1 answers UPNS 0; an unregistered CUID such as "nobody"
		// gets 4400 from the server.
		upmc.register("android-1", true);
		upmc.register("ios-1", false);
		// Built with the HealthChecker, ServerWatcher and Commander beans; the last test compares
		// it with a daemon built from ExampleDaemon alone.
		daemon = daemon(ExampleDaemon.class, HealthChecker.class, ServerWatcher.class, Commander.class);
		repo = daemon.getRepository();
	}

	@After
	public void tearDown() {
		upmc.stop();
		Upmc.cleanUp();
	}

	private static ExampleDaemon daemon(Class<?>... beans) {
		// The context closes as soon as the bean is fetched, so the daemon keeps only what was
		// injected when it was created.
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(beans)) {
			return ctx.getBean(ExampleDaemon.class);
		}
	}

	private boolean initialize() {
		// SyncTaskExecutor runs submitted work on the calling thread. The tests show "SENDER"
		// posted as SENDERCODE and the image host placed in front of relative image paths.
		return daemon.initialize(new SyncTaskExecutor(), repo, null, 2, "SENDER", "http://img.example.com", 9100);
	}

	/**
	 * Sets the daemon up on the UPMC at url and returns the task of the sender's fetcher.
	 */
	private ProcessTask task(String url, Sender sender) {
		assertTrue(initialize());
		daemon.setUpmcServer("upmc-1", url, "SVC01", null);
		assertTrue(daemon.addFetcher(new MsgFetcher("app.a", null, sender)));
		// The queues stay empty because the tests hand each MsgData straight to process.
		return sender.createProcessorTask(new DataQueue<Data>(), new DataQueue<Data>());
	}

	private PushResult send(ProcessTask task, String cuid, String message, String title) {
		assertTrue(task.process("srv", new MsgData(1, "app.a", cuid, message, title, "img/a.png")));
		// Each process call is expected to save one result, so the newest entry belongs to this
		// send.
		return repo.results.get(repo.results.size() - 1);
	}

	@Test
	public void initializedOnlyAfterInitializeAndUpmcServer() {
		assertFalse(daemon.initialized());
		assertTrue(initialize());
		// initialize alone is not enough; initialized turns true only once a UPMC server is also
		// set.
		assertFalse(daemon.initialized());
		daemon.setUpmcServer("upmc-1", upmc.getUrl(), "SVC01", "Y");
		assertTrue(daemon.initialized());
	}

	@Test
	public void addFetcherHandsSharedInfoToTheTaskAndRefusesBadFetchers() {
		ProcessTask task = task(upmc.getUrl(), new ExampleSender(repo));
		// A second server and fetcher are added after the first, and the posted fields below show
		// that the first task still uses upmc-1 and SVC01.
		daemon.setUpmcServer("upmc-2", upmc.getUrl().replace("/send", "/none"), "SVC02", null);
		Sender second = new ExampleSender(repo);
		assertTrue(daemon.addFetcher(new MsgFetcher("app.b", null, second)));
		second.createProcessorTask(new DataQueue<Data>(), new DataQueue<Data>());
		PushResult r = send(task, "android-1", "Hi", "");
		// Key 1 is the server's sequence number for the first accepted message, which is the send
		// above.
		Map<String, String> posted = upmc.getSent().get(1);
		assertEquals("SENDER", posted.get("SENDERCODE"));
		assertEquals("SVC01", posted.get("SERVICECODE"));
		// task() passes null as the last setUpmcServer argument, and with that the test expects
		// DB_IN to be "N".
		assertEquals("N", posted.get("DB_IN"));
		// An empty title posts no SUB_TITLE field, while the title "T" in the next test posts one.
		assertFalse(posted.containsKey("SUB_TITLE"));
		// Joins the serverName given to process ("srv") with the UPMC server name ("upmc-1").
		assertEquals("srv : upmc-1", r.getServerInfo());
		assertEquals("http://img.example.com/img/a.png", r.getMsgObj().getImage());
		assertEquals("A", r.getDevice());

		// An empty appId or a null sender is refused.
		assertFalse(daemon.addFetcher(new MsgFetcher("", null, new ExampleSender(repo))));
		assertFalse(daemon.addFetcher(new MsgFetcher("app.b", null, null)));
	}

	@Test
	public void sendSavesSuccessWithBadgeAndInbox() {
		ProcessTask task = task(upmc.getUrl(), new ExampleSender(repo));
		send(task, "ios-1", "Hi", "T");
		// This is the second accepted message, so its seqNo is 2. The badge for ios-1 on app.a is
		// expected to be 2 and to be posted as BADGENO.
		PushResult r = send(task, "ios-1", "Hi again", "T");
		assertEquals("C", r.getStatus());
		assertEquals("0000", r.getResultCode());
		assertEquals(2, r.getSeqNo());
		assertEquals("I", r.getDevice());
		assertEquals(2, r.getBadgeNo());
		assertEquals("2", upmc.getSent().get(2).get("BADGENO"));
		assertEquals("T", upmc.getSent().get(2).get("SUB_TITLE"));
		assertEquals(2, repo.inbox.size());
	}

	@Test
	public void upmcErrorIsSavedAsFailureWithDetail() {
		// The server answers 4400, which maps to "0012". The saved text joins the result text with
		// the server's code and text. No device is set, and the message still goes to the inbox.
		PushResult r = send(task(upmc.getUrl(), new ExampleSender(repo)), "nobody", "Hi", null);
		assertEquals("F", r.getStatus());
		assertEquals("0012", r.getResultCode());
		assertEquals("User not registered. :  [4400 : Unregistered user]", r.getResultMsg());
		assertNull(r.getDevice());
		assertEquals(1, repo.inbox.size());
	}

	@Test
	public void missingFieldsAndRefusedPushesAreSavedUnsent() {
		PushResult r = send(task(upmc.getUrl(), new ExampleSender(repo)), "android-1", "", null);
		assertEquals("0011", r.getResultCode());
		assertEquals("Parameter is missing.", r.getResultMsg());
		assertEquals("F", r.getStatus());

		Sender refusing = new ExampleSender(repo) {
			@Override
			public SendTask createSendTask(String senderId, DataQueue<Data> queue, DataQueue<Data> highQueue, ServerInfo serverInfo) {
				// When pushRefused returns true, the result is saved as a failure with the code it
				// set, nothing is posted and nothing goes to the inbox.
				return new ExampleTask(senderId, queue, highQueue, serverInfo) {
					@Override
					protected boolean pushRefused(PushResult pr) {
						pr.setResultCode("REFUSED");
						return true;
					}
				};
			}
		};
		r = send(task(upmc.getUrl(), refusing), "android-1", "Hi", null);
		assertEquals("REFUSED", r.getResultCode());
		assertEquals("F", r.getStatus());
		assertTrue(upmc.getSent().isEmpty());
		assertTrue(repo.inbox.isEmpty());
	}

	@Test
	public void httpAndNetworkErrorsAreSavedAsFailures() {
		// No context serves /none, so the server answers HTTP 404. That gives code "0002", with
		// the status kept as the raw result.
		PushResult r = send(task(upmc.getUrl().replace("/send", "/none"), new ExampleSender(repo)), "android-1", "Hi", null);
		assertEquals("0002", r.getResultCode());
		assertEquals("404", r.getRawResult());
		assertEquals("F", r.getStatus());

		// Once the server is stopped, the connection itself fails and gives "0001".
		upmc.stop();
		r = send(task(upmc.getUrl(), new ExampleSender(repo)), "android-1", "Hi", null);
		assertEquals("0001", r.getResultCode());
		assertEquals("F", r.getStatus());
	}

	@Test
	public void healthCheckerAndDualModeNeedTheirAutowiredBeans() {
		assertTrue(daemon.initHealthChecker(60));
		assertTrue(daemon.initDualMode("active", 9200, "d-1", 10, "127.0.0.1"));
		// This daemon lacks the HealthChecker, ServerWatcher and Commander beans, so both init
		// steps return false.
		ExampleDaemon bare = daemon(ExampleDaemon.class);
		assertFalse(bare.initHealthChecker(60));
		assertFalse(bare.initDualMode("active", 9200, "d-1", 10, "127.0.0.1"));
	}
}
