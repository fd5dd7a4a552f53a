/*
 * Binds a list of FuncItem entries into grid cells. Each cell shows an icon sized from the item's
 * dp value and a title. Taps are reported as adapter positions to an optional listener.
 */
package io.flutter.phone.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldazo.android.R;

import java.util.List;

public class CloudPhoneFuncAdapter extends RecyclerView.Adapter<CloudPhoneFuncAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<FuncItem> data;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CloudPhoneFuncAdapter(List<FuncItem> data) {
        // The caller's list is held directly, so any change to it needs a matching notify call.
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_phone_func, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FuncItem item = data.get(position);
        holder.ivIcon.setImageResource(item.iconRes);

        // The dp size is converted to pixels and truncated. For example, 24 dp at density 3 gives
        // 72 px for both width and height.
        int sizePx = (int)(item.iconSizeDp * holder.itemView.getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams lp = holder.ivIcon.getLayoutParams();
        lp.width = sizePx;
        lp.height = sizePx;
        // The size is reset on every bind because recycled holders keep the previous item's size.
        holder.ivIcon.setLayoutParams(lp);

        holder.tvTitle.setText(item.title);

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not when the cell is bound, so moved
                // items report their current index. NO_POSITION, meaning the item is being
                // removed, is ignored.
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        public Holder(View v) {
            super(v);
            ivIcon = v.findViewById(R.id.ivIcon);
            tvTitle = v.findViewById(R.id.tvTitle);
        }
    }
}
