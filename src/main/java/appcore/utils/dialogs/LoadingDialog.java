package appcore.utils.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import quarador.android01.a821nehasharma.R;

/**
 * The spinner shown while a backend call runs; it can't be cancelled by the user.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading_content));
        setCancelable(false);
    }
}
