/*
 * Shows long-duration snackbars with white, centered text: show uses a red background for errors
 * and showSuccess uses a green one. Apart from the colour, the two methods are identical.
 */
package com.lanridor.masyarakat.customview;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanridor.masyarakat.R;

public class MySnackBar {

    public static void show(View v, String errorMessage){
        Snackbar snackbar = Snackbar.make(v, errorMessage, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(Color.parseColor("#ee4b5e"));
        // snackbar_text is the id of the message TextView inside the snackbar's own view. It is
        // looked up here so its colour and alignment can be changed before the snackbar is shown.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER);
        snackbar.show();
    }

    public static void showSuccess(View v, String message){
        Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(Color.parseColor("#4CAF50"));
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER);
        snackbar.show();
    }

}
