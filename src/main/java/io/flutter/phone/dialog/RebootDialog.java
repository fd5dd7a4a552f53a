/*
 * Centered confirmation popup for a restart. Cancel only dismisses. Restart dismisses first and
 * then calls the listener, which has no null check, so the constructor must be given one.
 */
package io.flutter.phone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caldazo.android.R;
import com.lxj.xpopup.core.CenterPopupView;

public class RebootDialog extends CenterPopupView {

    OnRestartClickListener onRestartClickListener;

    public interface OnRestartClickListener {
        void onRestart();
    }

    public RebootDialog(@NonNull Context context, OnRestartClickListener onRestartClickListener) {
        super(context);

        this.onRestartClickListener = onRestartClickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_reboot;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView cancelButton = findViewById(R.id.cancelButton);
        TextView restartButton = findViewById(R.id.restartButton);

        cancelButton.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                dismiss();
            }
        });

        restartButton.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                // The dismiss is requested before the callback, so the popup starts closing even
                // if the restart handler takes time or opens other UI.
                dismiss();

                onRestartClickListener.onRestart();
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        // Returns 0 in place of the popup library's default maximum width.
        return 0;
    }
}
