/*
 * Takes one queued data item, turns it into a push message through the subclass's
 * convertDataToMsg, and sends it to the UPMC server through a per-task Upmc client. Messages with
 * a missing app id, cuid or message text are saved as failures and not sent. So are messages that
 * pushRefused rejects. Before sending, the task fills in the sender id, the full image URL and the
 * ext field. After sending, it parses the JSON reply into a Response holder, builds a PushResult,
 * saves it and adds an inbox entry. Subclasses supply the storage, the badge lookup and the
 * conversion.
 */
package com.zenmedor.scheduler.sender;

import com.dkntech.d3f.common.Data;
import com.dkntech.d3f.fetcher.DataQueue;
import com.dkntech.d3f.processor.ProcessTask;
import com.dkntech.utils.Utils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zenmedor.scheduler.common.Result;
import com.zenmedor.scheduler.common.Upmc;
import com.zenmedor.scheduler.repository.Message;
import com.zenmedor.scheduler.repository.PushResult;
import com.zenmedor.scheduler.repository.SchedulerRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SendTask extends ProcessTask {
	private Sender.ServerInfo server;
	private Upmc upmc;

	private SchedulerRepository repository;
	private String senderId;
	private String imgServerUrl;
	
	private Logger _logger;
	
	/**
	 * Holder filled by sendMessage and read by process. Fields stay at 0, false or null when
	 * sendMessage returns without calling setData, as on a network error.
	 */
	private class Response {
		private int seqNo;
		private String resultCode;
		private String resultMsg;
		private boolean upns;
		private int badgeNo;
		void setData(int no, boolean isUpns, String code, String msg, int badge) {
			this.seqNo = no;
			this.resultCode = code;
			this.resultMsg = msg;
			this.upns = isUpns;
			this.badgeNo = badge;
		}
		public int getSeqNo() {
			return seqNo;
		}
		public String getResultCode() {
			return resultCode;
		}
		public String getResultMsg() {
			return resultMsg;
		}
		public boolean isUpns() {
			return upns;
		}
		public int getBadgeNo() {
			return badgeNo;
		}
	}
	
	public SendTask(String senderId,
			DataQueue<Data> queue, DataQueue<Data> highQueue, Sender.ServerInfo server) {
		
		super(queue, highQueue);
		this.senderId = senderId;
		this.server = server;
		// Each task has its own Upmc with this task's server URL and defaults. All of them send
		// through the HTTP pool that Upmc.init sets up.
		upmc = new Upmc();
		upmc.setSendUrl(server.getUrl());
		upmc.setDefaultValues(server.getServiceCode(), server.getDbIn());
		
		_logger = LoggerFactory.getLogger(SendTask.class);
	}
	
	/*
	 * 결과 저장을 위한 SchedulerRepository 설정.
	 */
	public void setRepository(SchedulerRepository repository) {
		this.repository = repository;
	}
	
	/*
	 * 결과 저장을 위한 SchedulerRepository을 반환한다.
	 * 이 repository는 Sender와 공유해서 사용한다.
	 */
	public SchedulerRepository getRepository() {
		return this.repository;
	}
	
	/*
	 * 이미지 파일의 풀 경로를 구축하기 위한 이미지 서버 URL을 설정한다.
	 */
	public void setImageServerUrl(String url) {
		this.imgServerUrl = url;
	}
	public String getImageServerUrl() {
		return this.imgServerUrl;
	}

	@Override
	public void setLogger(Logger logger) {
		super.setLogger(logger);
		this._logger = logger;
	}
	
	/**
	 * Returns true on every path that returns, including a null item, which is skipped. Failed
	 * validation and refusals only save a failed result: no send and no inbox entry.
	 */
	public boolean process(String serverName, Data data) {
		if (data == null) {
			return true;
		}
		
		Message msg = convertDataToMsg(data);
		
		Result result = Result.SUCCESS;
		boolean dontSend = false;
		
		String appId = msg.getAppId();
		PushResult pr = null;
		// Any one of app id, cuid or message text being empty gives ERR_PARAMS with sequence
		// number 0.
		if (Utils.isEmpty(appId) || Utils.isEmpty(msg.getCuid()) || Utils.isEmpty(msg.getMessage())) {
			// 필수 파라미터 오류
			pr = new PushResult(msg, Result.ERR_PARAMS.toString(), Result.ERR_PARAMS.getDesc(), 0, false, null, null);
			dontSend = true;
		} else {
			pr = new PushResult(msg);
			// Subclass hook. The default never refuses.
			dontSend = pushRefused(pr);
		}
		if (dontSend) {
			// Save errors on this path are only logged, so one bad item does not stop the task.
			try {
				pr.setFailData();
				saveResult(repository, pr);
			} catch (Exception e) {
				_logger.error("process", e);
			}
			return true;
		}
		
		Response res = new Response();

		// sender id
		if (Utils.isEmpty(msg.getSenderId())) {
			msg.setSenderId(senderId);
		}
		
		// image url full path 구축
		if (!Utils.isEmpty(imgServerUrl) && !Utils.isEmpty(msg.getImage()) && !msg.getImage().startsWith("http")) {
			String separator = "";
			if (!imgServerUrl.endsWith("/") && !msg.getImage().startsWith("/")) {
				separator = "/";
			}
			msg.setImage(imgServerUrl +separator +msg.getImage());
		}
		
		// ext
		String ext = makeExt(msg);
		// A non-empty makeExt result replaces the message's ext. Otherwise an empty ext is set to
		// "" so a null is never passed on to Upmc.
		if (!Utils.isEmpty(ext)) {
			msg.setExt(ext);
		} else { 
			if (Utils.isEmpty(msg.getExt())) {
				msg.setExt("");
			}
		}

		// 전달 여부와 관계없이 결과를 저장하고 인박스에 생성한다.
		result = sendMessage(msg, res);
		// After an early network-error return, res still holds its defaults, so this result gets
		// sequence 0 and null codes.
		pr = new PushResult(msg, result.toString(), result.getDesc(), 
				res.getSeqNo(), res.isUpns(), res.getResultCode(), res.getResultMsg());
		pr.setBadgeNo(res.getBadgeNo());
		if (result != Result.SUCCESS) {
			// The UPMC or HTTP code and message are added in brackets after the result
			// description.
			String detail = " [" +Utils.safeStr(res.getResultCode()) +" : " +Utils.safeStr(res.getResultMsg()) +"]"; 
			pr.setResultMsg(pr.getResultMsg() +" : " +detail);
			pr.setFailData();
		} else {
			pr.setSuccessData();
			pr.setServerInfo(serverName +" : " +server.getId());
		}
		// Both a sent success and a sent failure are saved and get an inbox entry.
		saveResult(repository, pr);
		insertMsgToInbox(repository, pr);
		
		_logger.debug("msgNo = " +msg.getMsgNo() +", " +pr.getResultCode() +", " +pr.getResultMsg() +", " +pr.getSeqNo());

		return true;
	}

	protected boolean pushRefused(PushResult pr) {
		return false;
	}
	
	/**
	 * The badge sent is the stored count plus one. A status code of 0 is treated as a network
	 * error. Any status other than 200 or 201 is ERR_HTTP, with the status code kept as the result
	 * code. Only a 200 or 201 reply is parsed as JSON.
	 */
	private Result sendMessage(Message message, Response res) {
		StringBuffer response = new StringBuffer();
		int badgeNo = getBadgeCount(message.getAppId(), message.getCuid()) +1;
		int statusCode = upmc.sendPushMessage(
				message.getCuid(), message.getAppId(), 
				message.getMessage(), message.getTitle(), 
				message.getExt(),
				String.valueOf(badgeNo), // 배지번호는 현재 배지 카운트에 +1 을 추가해 세팅
				message.getSenderId(), message.getPriority(),
				null, null,
				response);
		if (statusCode == 0) {
			return Result.ERR_NETWORK;
		} else {
			Result result = Result.ERR_UNKNOWN;
			if (statusCode == 200 || statusCode == 201) {
				// 응답 json parsing
				ObjectMapper mapper = new ObjectMapper();
				ObjectNode obj = null;
				try {
					obj = mapper.readValue(response.toString(), ObjectNode.class);
				} catch (Exception e) {
					_logger.error("sendMessage", e);
					// On unparseable JSON, the exception message is kept as the result message and
					// ERR_SYSTEM is returned.
					res.setData(0, false, null, e.getMessage(), 0);
					return Result.ERR_SYSTEM;
				}
				if (obj != null) {
					JsonNode header = obj.get("HEADER");
					// JsonNode.toString gives JSON text, so a text node prints with its quotes,
					// which are removed here. For example, "\"abc\"" becomes "abc".
					String code = header.get("RESULT_CODE").toString().replace("\"", "");
					String msg = header.get("RESULT_BODY").toString().replace("\"", "");
					JsonNode body = obj.get("BODY");
					int count = 0;
					JsonNode subObj = body.get("REG_SUCCESS_CNT");
					String success = null;
					if (subObj != null) {
						success = subObj.toString().replace("\"", "");
					}
					// If REG_SUCCESS_CNT is missing or not a number, count stays 0. That forces
					// the failure branch even when the code means success.
					if (!Utils.isEmpty(success)) {
						try {
							count = Integer.valueOf(success);
						} catch (NumberFormatException e) {
						}
					}
					// A success needs both the success code and at least one registration. A
					// success code with a count of 0 gives ERR_UPMC.
					if (!Utils.isEmpty(code) && code.equals(Upmc.SUCCESS) && count > 0) {
						// result가 성공이며, 정상 등록된 갯수가 최소 1개 이상 있을때 
						subObj = body.get("SENDMSG_SEQNO");
						int seqNo = 0;
						try {
							// A non-numeric sequence number or UPNS value falls back to 0. The
							// UPNS flag is true only for values above 0.
							seqNo = Integer.valueOf(subObj.toString().replace("\"", ""));
						} catch (NumberFormatException e) {
						}
						subObj = body.get("UPNS");
						int upns = 0;
						try {
							upns = Integer.valueOf(subObj.toString().replace("\"", ""));
						} catch (NumberFormatException e) {
						}
						res.setData(seqNo, upns > 0, null, null, badgeNo);
						result = Result.SUCCESS;
					} else {
						if (!Utils.isEmpty(code) && !code.equals(Upmc.SUCCESS)) {
							// A non-success code is mapped through Result.convertUpmcToResult. An
							// empty code gives ERR_UPMC.
							result = Result.convertUpmcToResult(code);
						} else {
							result = Result.ERR_UPMC;
						}
						res.setData(0, false, Utils.safeStr(code), Utils.safeStr(msg), badgeNo);
					}
				} else {
					result = Result.ERR_SYSTEM;
				}
			} else {
				result = Result.ERR_HTTP;
				res.setData(0, false, String.valueOf(statusCode), null, badgeNo);
			}
			return result;
		}
	}
	
	/**
	 * Errors from the subclass lookup are logged and give 0, so the badge sent is then 1.
	 */
	private int getBadgeCount(String appId, String cuid) {
		int count = 0;
		try {
			count = selectBadgeCount(repository, appId, cuid);
		} catch (Exception e) {
			_logger.error("getBadgeCount", e);
		}
		return count;
	}
	
	/*
	 * ext field 서비스 정의 함수
	 */
	protected String makeExt(Message msg) {
		return null;
	}
	
	/**
	 * Called after every send attempt and for messages that are not sent.
	 */
	public abstract void saveResult(SchedulerRepository repo, PushResult r);
	/**
	 * Called only for messages that reached sendMessage.
	 */
	public abstract void insertMsgToInbox(SchedulerRepository repo, PushResult r);
	/**
	 * Called once before each send to work out the badge number.
	 */
	public abstract int selectBadgeCount(SchedulerRepository repo, String appId, String cuid);
	public abstract Message convertDataToMsg(Data data);
}
