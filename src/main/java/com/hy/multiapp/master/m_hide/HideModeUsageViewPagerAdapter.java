/*
 * Supplies the three fixed tutorial pages for the usage page's ViewPager2. Each page is inflated
 * from one item layout, its image and two text views are cached in ItemViewHolder, and
 * onBindViewHolder fills them by position.
 */
package com.hy.multiapp.master.m_hide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.multiapp.master.R;

public class HideModeUsageViewPagerAdapter extends RecyclerView.Adapter<HideModeUsageViewPagerAdapter.ItemViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Content depends only on position, with one branch for each page index 0, 1 and 2.
        if (position == 0) {
            holder.icon.setImageResource(R.mipmap.img_jiaocheng1);
            holder.title.setText("添加应用");
            // The app name is read from the TextView's resources at bind time and inserted into
            // the first page's text.
            holder.content.setText("点击添加按钮，将要隐藏或多开的应用添加至" + holder.content.getResources().getString(R.string.app_name) + "。");
        } else if (position == 1) {
            holder.icon.setImageResource(R.mipmap.img_jiaocheng2);
            holder.title.setText("启动应用");
            holder.content.setText("启动添加的应用，确保其可以正常工作。");
        } else if (position == 2) {
            holder.icon.setImageResource(R.mipmap.img_jiaocheng3);
            holder.title.setText("卸载外部应用");
            holder.content.setText("从桌面中卸载需要隐藏的应用，完成隐藏。");
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hide_mode_usage_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // Fixed at three, matching the branches in onBindViewHolder and the three dots in
        // HideModeUsageActivity.
        return 3;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView content;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.iv);
            this.title = itemView.findViewById(R.id.tvTitle);
            this.content = itemView.findViewById(R.id.tvContent);
        }
    }
}
