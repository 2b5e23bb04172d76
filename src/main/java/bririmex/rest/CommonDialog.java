/*
 * Shows modal alert dialogs for the activities: a yes/no confirmation under the confirmation
 * title, and an error alert with a single yes button. The shorter overloads pass a listener that
 * does nothing, so the button only closes the dialog.
 */
package bririmex.rest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonDialog {
	public void showYesNoDialog(Context context, String message,
			DialogInterface.OnClickListener onYesListenr) {
		showYesNoDialog(context, message, onYesListenr,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	public void showYesNoDialog(Context context, String message,
			DialogInterface.OnClickListener onYesListenr, DialogInterface.OnClickListener onNoListenr) {

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle(R.string.ttlConf);
		// The dialog cannot be cancelled, so the back key and taps outside it do nothing. Only a
		// button press closes it, and that press runs the matching listener.
		dlg.setCancelable(false);
		String strYes = context.getString(R.string.lbYes);
		String strNo = context.getString(R.string.lbNo);

		dlg.setMessage(message);
		dlg.setPositiveButton(strYes, onYesListenr);
		dlg.setNegativeButton(strNo, onNoListenr);
		dlg.show();
	}

	public void showErrorMessage(Context context, String message) {
		showErrorMessage(context, message,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	public void showErrorMessage(Context context, String message,
			DialogInterface.OnClickListener onYesListenr) {

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle(R.string.ttlError);
		String strYes = context.getString(R.string.lbYes);
		// The error alert is also non-cancellable, so the user must press yes to dismiss it.
		dlg.setCancelable(false);
		dlg.setMessage(message);
		dlg.setPositiveButton(strYes, onYesListenr);
		dlg.show();
	}
}
