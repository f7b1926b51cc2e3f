/*
 * Runs a 60-second countdown that ticks once per second on a TextView. startTime makes the view
 * unclickable before starting, each tick writes the remaining seconds into a retry message, and
 * onFinish restores the verification prompt and makes the view clickable again.
 */
package com.dream.zhchain.ui.login;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;

public class SCountDownTimer<T> extends CountDownTimer
{

	private TextView mTextView;

	public SCountDownTimer(T aTextView)
	{
		super(60 * 1000, 1000);// 需要总共60秒，
		// The generic argument is cast to TextView here, so any other type fails at construction.
		mTextView = (TextView) aTextView;
	}

	public void startTime()
	{
		mTextView.setClickable(false);
		this.start();
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		// Integer division truncates, so 59,400 ms left shows as 59.
		mTextView.setText(String.format(UIUtils.getString(R.string.msg_retry_send), millisUntilFinished / 1000));
	}

	@Override
	public void onFinish()
	{
		mTextView.setText(UIUtils.getString(R.string.get_verification_tip));
		mTextView.setClickable(true);
	}

}
