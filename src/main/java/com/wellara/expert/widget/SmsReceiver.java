/*
 * Joins the bodies of the SMS parts in an incoming message broadcast and finds the first run of
 * exactly six digits. It passes that code to the static autoFillListener; nothing is passed when
 * no listener is set.
 */
package com.wellara.expert.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the 6-digit verification code out of an incoming SMS and hands it to the screen that
 * waits for it.
 */
public class SmsReceiver extends BroadcastReceiver {

	public interface AutoFillListener {
		public void autofill(String code);
	}

	public static AutoFillListener autoFillListener;

	/**
	 * The lookarounds reject digits inside longer numbers: in "ref 1234567, code 654321" only
	 * 654321 matches.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null)
			return;
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null)
				body.append(message.getMessageBody());
		}
		Matcher m = CODE.matcher(body);
		if (m.find() && autoFillListener != null) {
			autoFillListener.autofill(m.group());
		}
	}
}
