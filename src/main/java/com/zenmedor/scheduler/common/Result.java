/*
 * Enumerates send outcomes, each pairing a numeric code with a readable description.
 * convertUpmcToResult turns the string codes returned by UPMC into these constants.
 */
package com.zenmedor.scheduler.common;

import com.dkntech.utils.Utils;

public enum Result {
	// resultCode for db
	SUCCESS (0, "Success"),
	
	// system error code
	ERR_NETWORK (1, "Network error."),
	ERR_HTTP (2, "HTTP error."),
	ERR_SYSTEM (3, "System error."),
	ERR_UPMC (4, "UPMC error."),
	
	// parameter error code
	ERR_PARAMS (11, "Parameter is missing."),
	ERR_NOUSER (12, "User not registered."),

	// Android error code
	ERR_GCM_BADREGISTER (6400, "Bad registration."),
	
	// Apple error code
	ERR_APNS_PROCESSING (7001, "Processing error."),
	ERR_APNS_DEVICE_TOKEN (7002, "Device token missing."),
	ERR_APNS_TOPIC_MISSING	(7003, "Topic missing."),
	ERR_APNS_PAYLOAD_MISSING	(7004, "Payload missing."),
	ERR_APNS_TOKEN_SIZE (7005, "Invalid token size."),
	ERR_APNS_TOPIC_SIZE (7006, "Invalid topic size."),
	ERR_APNS_PAYLOAD_SIZE (7007, "Invalid payload size."),
	ERR_APNS_INVALID_TOKEN (7008, "Invalid token."),
	ERR_APNS_SHUTDOWN (7009, "Shutdown."),
	ERR_APNS_PROTOCOL (7010, "Protocol error. (APNs could not parse the notification.)"),
	ERR_APNS_UNKNOWN (7011, "APNS Unknown."),
	
	// UPNS error code
	ERR_UPNS_CONNECTION (9000, "UPNS connection error."),
	ERR_UPNS_DEVICE_OFFLINE (9001, "Device is not online."),
	
	// Host error code
	ERR_APNS_HOST (9400, "APNS host error."),
	
	// Unknown
	ERR_UNKNOWN (9990, "Unknown error.");

	/**
	 * This is the numeric code that toString passes to Utils.resultToStr; it has no getter.
	 */
	private int code;
	private String desc;

	Result(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}
	
	/**
	 * Returns Utils.resultToStr(code), not desc, so using a constant as a string gives its
	 * converted code; call getDesc for the text.
	 */
	@Override
	public String toString() {
		return Utils.resultToStr(code);
	}
	
	/**
	 * Matches exact strings only, so a null, padded or unlisted code falls through to ERR_UNKNOWN.
	 * The input string and the constant's code can differ: "4400" gives ERR_NOUSER with code 12,
	 * while "700_8" gives ERR_APNS_INVALID_TOKEN with code 7008. ERR_NETWORK, ERR_HTTP, ERR_SYSTEM
	 * and ERR_UPMC never come from this method.
	 */
	public static Result convertUpmcToResult(String code) {
		Result result = ERR_UNKNOWN;
		
		if (Upmc.SUCCESS.equals(code)) {
			result = SUCCESS;
			
		} else if ("4400".equals(code)) {
			result = ERR_NOUSER;
			
		} else if ("6400".equals(code)) {
			result = ERR_GCM_BADREGISTER;
			
		} else if ("700_1".equals(code)) {
			result = ERR_APNS_PROCESSING;
			
		} else if ("700_2".equals(code)) {
			result = ERR_APNS_DEVICE_TOKEN;
			
		} else if ("700_3".equals(code)) {
			result = ERR_APNS_TOPIC_MISSING;
			
		} else if ("700_4".equals(code)) {
			result = ERR_APNS_PAYLOAD_MISSING;
			
		} else if ("700_5".equals(code)) {
			result = ERR_APNS_TOKEN_SIZE;
			
		} else if ("700_6".equals(code)) {
			result = ERR_APNS_TOPIC_SIZE;
			
		} else if ("700_7".equals(code)) {
			result = ERR_APNS_PAYLOAD_SIZE;
			
		} else if ("700_8".equals(code)) {
			result = ERR_APNS_INVALID_TOKEN;

		} else if ("700_10".equals(code)) {
			result = ERR_APNS_SHUTDOWN;
			
		} else if ("700_128".equals(code)) {
			result = ERR_APNS_PROTOCOL;

		} else if ("700_255".equals(code)) {
			result = ERR_APNS_UNKNOWN;

		} else if ("400".equals(code)) {
			result = ERR_APNS_HOST;

		} else if ("9000".equals(code)) {
			result = ERR_UPNS_CONNECTION;

		} else if ("9001".equals(code)) {
			result = ERR_UPNS_DEVICE_OFFLINE;

		} else if ("500".equals(code)) {
			result = ERR_PARAMS;
			
		} else {
			result = ERR_UNKNOWN;
		}
		
		return result;
	}
}
