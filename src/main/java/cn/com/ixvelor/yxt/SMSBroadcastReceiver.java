/*
 * Receives incoming SMS broadcasts, joins the message parts, and passes the first 4- to 6-digit
 * number found to the listener set with setmMessageListener.
 */
package cn.com.ixvelor.yxt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码自动填写：收到短信后把其中的验证码（4到6位数字）交给监听者
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The lookarounds stop matches inside longer numbers: code 4821, valid 5 min gives 4821, while
	 * a lone 8-digit number gives nothing.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private MessageListener mMessageListener;

	public interface MessageListener {
		void onReceived(String message);
	}

	public void setmMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder body = new StringBuilder();
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			// A long message arrives in several parts, so the parts are joined before searching.
			body.append(sms.getMessageBody());
		}
		Matcher m = CODE.matcher(body);
		// Without a listener, or with no code found, the message is ignored.
		if (m.find() && mMessageListener != null) {
			mMessageListener.onReceived(m.group());
		}
	}
}
