package engineBase.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

/**
 * Text prompt shown as an AlertDialog with one EditText. The text confirmed with OK is kept under
 * the dialog's key; getValue gives "" for another key or before OK.
 */
public class InputDialog {
   private static InputDialog latest;
   private String key;
   private String value = "";
   private boolean confirmed;
   private boolean cancelled;
   private EditText edit;
   private AlertDialog dialog;

   /**
    * max is the longest text allowed; 0 means no limit.
    */
   public InputDialog(Activity activity, View owner, String key, String title, String input, int max) {
      this.key = key;
      this.edit = new EditText(activity);
      this.edit.setSingleLine(true);
      if (max > 0) {
         this.edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
      }

      this.edit.setText(input != null ? input : "");
      this.dialog = new AlertDialog.Builder(activity)
         .setTitle(title)
         .setView(this.edit)
         .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
               InputDialog.this.value = InputDialog.this.edit.getText().toString();
               InputDialog.this.confirmed = true;
            }
         })
         .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
               InputDialog.this.cancelled = true;
            }
         })
         .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
               InputDialog.this.cancelled = true;
            }
         })
         .create();
      this.dialog.show();
      latest = this;
   }

   /**
    * Polls the latest dialog as a number entry, once a frame: the number once confirmed, -100 once
    * cancelled (or when no dialog is open, or the text is no number), -1 while it is still open.
    */
   public static long runNumberInput() {
      InputDialog d = latest;
      if (d == null || d.cancelled) {
         latest = null;
         return -100L;
      }
      if (!d.confirmed) {
         return -1L;
      }
      latest = null;
      try {
         return Long.parseLong(d.value.trim());
      } catch (NumberFormatException e) {
         return -100L;
      }
   }

   public String getValue(String key) {
      return this.key.equals(key) ? this.value : "";
   }
}
