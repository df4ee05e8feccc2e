/*
 * Builds a service on SchedulerDaemon. ExampleDaemon exposes a MemoryRepository, ExampleSender
 * makes an ExampleTask for each call, and ExampleTask and ExampleCollector forward each storage
 * call to that repository. MsgData carries a Message, and convertDataToMsg unwraps it. main wires
 * everything as the tests do: it starts a loopback UpmcServer, builds the daemon from a Spring
 * context, initializes it, adds a fetcher, pushes four messages through the sender's task, prints
 * each saved result and then runs one collection.
 */
package com.zenmedor.scheduler.example;

import com.dkntech.d3f.commander.Commander;
import com.dkntech.d3f.common.Data;
import com.dkntech.d3f.fetcher.DataQueue;
import com.dkntech.d3f.job.ScheduledJobManager;
import com.dkntech.d3f.processor.ProcessTask;
import com.dkntech.d3f.task.HealthChecker;
import com.dkntech.d3f.task.ServerWatcher;
import com.zenmedor.scheduler.SchedulerDaemon;
import com.zenmedor.scheduler.collector.ResultCollector;
import com.zenmedor.scheduler.common.Upmc;
import com.zenmedor.scheduler.fetcher.MsgFetcher;
import com.zenmedor.scheduler.repository.Message;
import com.zenmedor.scheduler.repository.PushResult;
import com.zenmedor.scheduler.repository.ResultParams;
import com.zenmedor.scheduler.repository.SchedulerRepository;
import com.zenmedor.scheduler.sender.SendTask;
import com.zenmedor.scheduler.sender.Sender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.task.SyncTaskExecutor;

import upmc.UpmcServer;

/**
 * Example of a service built on this library: an in-memory repository, a Sender with its SendTask,
 * a ResultCollector and a daemon that sends to the UPMC stand-in.
 */
public class ExampleDaemon extends SchedulerDaemon {
	/**
	 * There is one repository per daemon, and getRepository narrows the return type so callers get
	 * MemoryRepository without a cast.
	 */
	private final MemoryRepository repository = new MemoryRepository();

	@Override
	public MemoryRepository getRepository() {
		return repository;
	}

	public static class MemoryRepository implements SchedulerRepository {
		/**
		 * Copy-on-write lists let main and the tests iterate while sends append, and each
		 * iteration sees a snapshot.
		 */
		public final List<PushResult> results = new CopyOnWriteArrayList<PushResult>();
		public final List<PushResult> inbox = new CopyOnWriteArrayList<PushResult>();

		/**
		 * Returns 1 as the count of rows written.
		 */
		public int saveResult(PushResult pr) {
			results.add(pr);
			return 1;
		}

		public int insertMsgToInbox(PushResult pr) {
			inbox.add(pr);
			return 1;
		}

		/**
		 * Counts the inbox rows whose cuid and appId both match; note that cuid comes first.
		 */
		public int selectBadgeCount(String cuid, String appId) {
			return (int)inbox.stream().filter(r -> r.getCuid().equals(cuid) && r.getAppId().equals(appId)).count();
		}

		/**
		 * The three update methods ignore rp and change nothing. Each returns how many stored
		 * results match, so with one failed result updateFailResults returns 1 on every call.
		 */
		public int updateFailResults(ResultParams rp) {
			return count(r -> "F".equals(r.getStatus()));
		}

		public int updateReceivedResults(ResultParams rp) {
			return count(r -> r.getReceiveDate() != null);
		}

		public int updateReadResults(ResultParams rp) {
			return count(r -> r.getReadDate() != null);
		}

		private int count(Predicate<PushResult> p) {
			return (int)results.stream().filter(p).count();
		}
	}

	/**
	 * A queued message.
	 */
	public static class MsgData extends Data {
		/**
		 * ExampleTask.convertDataToMsg reads this field directly, which works because a nested
		 * class may reach a private member of its sibling.
		 */
		private final Message msg = new Message();

		/**
		 * Fields not passed here, such as status or the dates, stay null, and priority stays 0.
		 */
		public MsgData(long msgNo, String appId, String cuid, String message, String title, String image) {
			msg.setMsgNo(msgNo);
			msg.setAppId(appId);
			msg.setCuid(cuid);
			msg.setMessage(message);
			msg.setTitle(title);
			msg.setImage(image);
		}
	}

	public static class ExampleSender extends Sender {
		public ExampleSender(SchedulerRepository repository) {
			super(repository);
		}

		@Override
		public SendTask createSendTask(String senderId, DataQueue<Data> queue, DataQueue<Data> highQueue, ServerInfo serverInfo) {
			// Makes a new task on each call, holding that sender's id, queues and server info.
			return new ExampleTask(senderId, queue, highQueue, serverInfo);
		}
	}

	public static class ExampleTask extends SendTask {
		public ExampleTask(String senderId, DataQueue<Data> queue, DataQueue<Data> highQueue, Sender.ServerInfo server) {
			super(senderId, queue, highQueue, server);
		}

		public void saveResult(SchedulerRepository repo, PushResult r) {
			repo.saveResult(r);
		}

		public void insertMsgToInbox(SchedulerRepository repo, PushResult r) {
			repo.insertMsgToInbox(r);
		}

		public int selectBadgeCount(SchedulerRepository repo, String appId, String cuid) {
			// The task receives appId before cuid and swaps them into the repository's cuid-first
			// order.
			return repo.selectBadgeCount(cuid, appId);
		}

		public Message convertDataToMsg(Data data) {
			// Any Data that is not a MsgData throws ClassCastException here.
			return ((MsgData)data).msg;
		}
	}

	public static class ExampleCollector extends ResultCollector {
		public ExampleCollector(String id) {
			super(id);
		}

		public int updateFailResults(SchedulerRepository repo, ResultParams rp) {
			return repo.updateFailResults(rp);
		}

		public int updateReceivedResults(SchedulerRepository repo, ResultParams rp) {
			return repo.updateReceivedResults(rp);
		}

		public int updateReadResults(SchedulerRepository repo, ResultParams rp) {
			return repo.updateReadResults(rp);
		}
	}

	public static void main(String[] args) throws Exception {
		UpmcServer upmc = new UpmcServer();
		upmc.register("android-1", true);
		upmc.register("ios-1", false);
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(ExampleDaemon.class,
				HealthChecker.class, ServerWatcher.class, ScheduledJobManager.class, Commander.class)) {
			ExampleDaemon daemon = ctx.getBean(ExampleDaemon.class);
			MemoryRepository repo = daemon.getRepository();
			System.out.println("initialize : " + daemon.initialize(new SyncTaskExecutor(), repo, null, 20, "EXAMPLE", "http://img.example.com", 9100));
			daemon.setUpmcServer("upmc-1", upmc.getUrl(), "SVC01", "Y");
			ExampleSender sender = new ExampleSender(repo);
			System.out.println("addFetcher : " + daemon.addFetcher(new MsgFetcher("app.example", null, sender)));
			// Expected to print false, because an empty appId is refused.
			System.out.println("addFetcher (empty appId) : " + daemon.addFetcher(new MsgFetcher("", null, new ExampleSender(repo))));
			System.out.println("initHealthChecker : " + daemon.initHealthChecker(60));
			System.out.println("initDualMode : " + daemon.initDualMode("active", 9200, "example-1", 10, "127.0.0.1"));
			// True here because both initialize and setUpmcServer have run.
			System.out.println("initialized : " + daemon.initialized());

			// process is called directly, so each send finishes before the next line runs and the
			// queues stay empty.
			ProcessTask task = sender.createProcessorTask(new DataQueue<Data>(), new DataQueue<Data>());
			// There are four sends: Android with a title and an image, iOS without them, an
			// unregistered CUID and an empty message. The tests expect the last two to be saved as
			// failures with codes "0012" and "0011".
			task.process("example-server", new MsgData(1, "app.example", "android-1", "Hello", "Greeting", "img/hello.png"));
			task.process("example-server", new MsgData(2, "app.example", "ios-1", "Hello", null, null));
			task.process("example-server", new MsgData(3, "app.example", "nobody", "Hello", null, null));
			task.process("example-server", new MsgData(4, "app.example", "android-1", "", null, null));
			for (PushResult r : repo.results) {
				System.out.println("msgNo " + r.getMsgNo() + " : " + r.getStatus() + ", " + r.getResultCode() + " " + r.getResultMsg()
						+ ", device " + r.getDevice() + ", seqNo " + r.getSeqNo() + ", badge " + r.getBadgeNo() + ", server " + r.getServerInfo()
						+ ", image " + r.getMsgObj().getImage());
			}
			System.out.println("UPMC received : " + upmc.getSent());
			// A fresh collector, counting over every result saved above.
			System.out.println("collected : " + new ExampleCollector("example-collector").collect(repo));
		} finally {
			// Runs in finally so that the server's port is released even when a step throws.
			upmc.stop();
			Upmc.cleanUp();
		}
	}
}
