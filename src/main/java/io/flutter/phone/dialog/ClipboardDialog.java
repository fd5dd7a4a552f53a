/*
 * Shows a centered popup where the user types text to paste. The copy button trims the input,
 * rejects empty text with a toast, and otherwise passes the text to the listener. The close icon
 * only dismisses the popup.
 */
package io.flutter.phone.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.caldazo.android.R;
import com.lxj.xpopup.core.CenterPopupView;

public class ClipboardDialog extends CenterPopupView {

    /**
     * Called without a null check, so the constructor must be given a listener.
     */
    OnClipboardClickListener onClipboardClickListener;
    public interface OnClipboardClickListener {
        void onConfirm(String content);
    }

    public ClipboardDialog(@NonNull Context context, OnClipboardClickListener onClipboardClickListener) {
        super(context);
        this.onClipboardClickListener = onClipboardClickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_clipboard;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        ImageView ivClose = findViewById(R.id.ivClose);
        EditText etContent = findViewById(R.id.etContent);
        TextView copyButton = findViewById(R.id.copyButton);

        ivClose.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                dismiss();
            }
        });

        copyButton.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Trimming makes input of only spaces or newlines count as empty.
                 String content = etContent.getText().toString().trim();

                 if (TextUtils.isEmpty(content)) {
                     ToastUtils.showLong("请输入要粘贴的内容");
                     return;
                 }

                 // The popup stays open after confirming, so the listener decides whether to
                 // dismiss it.
                 onClipboardClickListener.onConfirm(content);
             }
        });
    }

    @Override
    protected int getMaxWidth() {
        // Returns 0 in place of the popup library's default maximum width.
        return 0;
    }
}
