/*
 * Shows a caller-chosen layout as a full-window, translucent, untitled dialog, and
 * setTextLoadingMessage changes the message text inside that layout after construction.
 */
package com.lanridor.masyarakat.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lanridor.masyarakat.R;

public class MyLoadingDialog extends Dialog {
    TextView txtLoadingMessage;

    public MyLoadingDialog(Context context, int id) {
        super(context, android.R.style.Theme_Translucent);

        this.setCanceledOnTouchOutside(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(id);
        // This overrides the false set above, so the dialog closes both on back press and on a
        // touch outside it.
        this.setCanceledOnTouchOutside(true);

        // The layout passed as id must contain txtLoadingMessage; otherwise this is null and
        // setTextLoadingMessage throws.
        txtLoadingMessage = (TextView) findViewById(R.id.txtLoadingMessage);
    }

    public void setTextLoadingMessage(String message){
        txtLoadingMessage.setText(message);
    }
}
