package callbacks;

import android.content.DialogInterface;

/**
 * Dialog buttons that capture nothing, told apart by kind (6 and 7 on the account card's dialog,
 * 9 on the camera's connection-required notice): each closes its dialog.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogButtonListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
