/*
 * Centred confirmation dialog that shows the given content text with cancel and confirm buttons;
 * both buttons dismiss it, and only confirm then calls OnConfirm on the listener.
 */
package io.flutter.phone;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caldazo.android.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 切换设备确认弹窗
 */
public class SwitchCustomPop extends CenterPopupView {
    private final OnConfirmClickListener onConfirmClickListener;
    private final String content;

    public interface OnConfirmClickListener {
        void OnConfirm();
    }

    public SwitchCustomPop(@NonNull Context context, OnConfirmClickListener onConfirmClickListener, String content) {
        super(context);
        this.onConfirmClickListener = onConfirmClickListener;
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_switch_device;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvContent = findViewById(R.id.tvContent);
        tvContent.setText(content);
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            dismiss();
            // The listener is called without a null check, so a non-null listener must be passed
            // whenever confirm can be pressed.
            onConfirmClickListener.OnConfirm();
        });
    }
}
