// Stand-in for China Telecom's SMS billing SDK (CT): the answer of a fee check.
package cn.game189.sms;

public interface SMSListener {
	void smsOK(String msg);
	void smsFail(String msg, int errId);
	void smsCancel(String msg, int errId);
}
