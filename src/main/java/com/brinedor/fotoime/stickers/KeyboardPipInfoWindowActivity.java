/*
 * Shows a dialog-only screen asking the user to get the keyboard app, and finishes the activity
 * whenever the dialog goes away. Either button finishes the activity and logs an event; the
 * positive one also opens the keyboard's Play Store page.
 */
package com.brinedor.fotoime.stickers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.fotoime.stickers.plugin.utils.AppUtils;

public class KeyboardPipInfoWindowActivity extends Activity implements View.OnClickListener {
	private Dialog dialog;

	private void showKeyboardPip() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentLayout = inflater.inflate(R.layout.foto_keyboard_pip, null);

		Button getItNow = contentLayout.findViewById(R.id.foto_keyboard_pip_get_it_now);
		TextView notNow = contentLayout.findViewById(R.id.foto_keyboard_pip_not_now);

		getItNow.setOnClickListener(this);
		notNow.setOnClickListener(this);

		dialog = new Dialog(this, R.style.customDialog);
		dialog.setContentView(contentLayout);
		dialog.setCanceledOnTouchOutside(true);
		// Every way the dialog closes, including a tap outside it, ends the activity so no empty
		// screen is left behind.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showKeyboardPip();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.foto_keyboard_pip_get_it_now:
			finish();
			AppUtils.openGooglePlay(KeyboardPipInfoWindowActivity.this,"com.brinedor.emojikeyboard");
			AppUtils.logEvent("GO_GOOGLEPLAY_DOWNLOAD");
			break;
		case R.id.foto_keyboard_pip_not_now:
			finish();
			AppUtils.logEvent("CANCEL_GOOGLEPLAY_DOWNLOAD");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing so it does not outlive the activity; any
		// exception from dismissing is ignored.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
}
