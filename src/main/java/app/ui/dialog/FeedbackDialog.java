/*
 * Shows an error alert whose title and message are chosen by a numeric reason code. It offers one
 * button that opens the feedback description screen and one that only closes the alert. The
 * message goes into a text view in an inflated layout, while the title is set on the builder.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalvanix.voicerecorder.v1.feedback.DescriptionActivity;

import app.main.LayoutRes;
import app.main.StringIds;
import app.main.ViewIds;

public final class FeedbackDialog {

    @SuppressLint("InflateParams")
    public static void showErrorDialog(final Context context, int reason) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(LayoutRes.messageDialog, null, false);
        TextView tv = (TextView) view.findViewById(ViewIds.messageText);

        // Reasons 1, 2 and 3 each pick their own title and message pair; any other value, such as
        // 0 or a negative number, falls to the default pair.
        switch (reason) {

            case 1:
                builder.setTitle(StringIds.firstErrorTitle);
                tv.setText(StringIds.firstErrorMessage);
                break;
            case 2:
                builder.setTitle(StringIds.secondErrorTitle);
                tv.setText(StringIds.secondErrorMessage);
                break;
            case 3:
                builder.setTitle(StringIds.thirdErrorTitle);
                tv.setText(StringIds.thirdErrorMessage);
                break;
            default:
                builder.setTitle(StringIds.defaultErrorTitle);
                tv.setText(StringIds.defaultErrorMessage);
                break;
        }

        // Because the alert is cancelable, back or an outside tap closes it without starting the
        // feedback screen.
        builder.setCancelable(true);

        builder.setPositiveButton(context.getString(StringIds.feedbackButton),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The extra "select_content" carries the fixed label "Unexpected error" to
                        // DescriptionActivity whatever reason was given; the alert is cancelled
                        // only after the activity start has been requested.
                        Intent intent = new Intent(context, DescriptionActivity.class);
                        intent.putExtra("select_content", "Unexpected error");
                        context.startActivity(intent);
                        dialogInterface.cancel();
                    }
                });

        builder.setNegativeButton(context.getString(StringIds.cancelButton),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

        builder.setView(view);
        builder.create().show();
    }
}
