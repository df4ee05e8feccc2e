/*
 * Checks Result's mapping of UPMC codes: "0000", "4400", "700_10", "400" and "500" each pick a
 * result, while "123" or null gives ERR_UNKNOWN. toString prints a result's code as four digits.
 */
package com.zenmedor.scheduler.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResultTest {

	@Test
	public void upmcCodesMapToResultsAndPrintAsFourDigits() {
		assertEquals(Result.SUCCESS, Result.convertUpmcToResult("0000"));
		assertEquals(Result.ERR_NOUSER, Result.convertUpmcToResult("4400"));
		assertEquals(Result.ERR_APNS_SHUTDOWN, Result.convertUpmcToResult("700_10"));
		assertEquals(Result.ERR_APNS_HOST, Result.convertUpmcToResult("400"));
		assertEquals(Result.ERR_PARAMS, Result.convertUpmcToResult("500"));
		assertEquals(Result.ERR_UNKNOWN, Result.convertUpmcToResult("123"));
		assertEquals(Result.ERR_UNKNOWN, Result.convertUpmcToResult(null));

		assertEquals("0000", Result.SUCCESS.toString());
		assertEquals("7009", Result.ERR_APNS_SHUTDOWN.toString());
	}
}
