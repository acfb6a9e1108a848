package com.brameria.snooker.ailpay;

/**
 * 支付宝支付结果: the client's answer "resultStatus={..};memo={..};result={..}" split into its
 * parts; a part that is missing stays null. resultStatus "9000" is paid, "8000" still being
 * confirmed, anything else not paid.
 */
public class Result {
	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// A part ends only where the next key={ starts, so ';' inside a value is kept.
		for (String part : rawResult.split(";(?=\\w+=\\{)")) {
			int eq = part.indexOf("={");
			if (eq < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, eq), value = part.substring(eq + 2, part.length() - 1);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}
}
