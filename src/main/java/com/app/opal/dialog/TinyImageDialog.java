/*
 * Shows a saved design image full screen in a dialog using the full_screen_dialog style; the close
 * button or a touch outside the dialog dismisses it. onCreate sets the layout before initUI looks
 * up the views. initUI then runs before the image loads, because it is what assigns ivSnap.
 */
package com.app.opal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.app.opal.R;
import com.app.opal.models.SaveDesignModel;

public class TinyImageDialog extends Dialog {

	private ImageView ivSnap;
	private ImageButton ibtnClose;
	private SaveDesignModel designModel;

	public TinyImageDialog(Activity mContext, SaveDesignModel designModel) {
		super(mContext, R.style.full_screen_dialog);
		this.designModel = designModel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiny_image);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setCanceledOnTouchOutside(true);

		initUI();
		// The stored local path is parsed as a URI string and given to the ImageView to load.
		ivSnap.setImageURI(Uri.parse(designModel.getImage_Local_Path()));
	}

	private void initUI() {
		ivSnap = (ImageView) findViewById(R.id.iv_snap);
		ibtnClose = (ImageButton) findViewById(R.id.ibtn_close);
		ibtnClose.setOnClickListener(new CloseClickListener());
	}

	private class CloseClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	}

}
