/*
 * Binds a list of AppDetail items to adapter rows, each with a name, icon, detail line and
 * checkbox. The category string picks the row form: "app" rows show an icon and size, "vid" rows a
 * video thumbnail, and "audio" and "doc" rows fixed icons. Every non-app row also gets a date plus
 * size. Checkbox changes write back into each item's enabled flag, so the list also holds the
 * selection state.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.LukoAdapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.R;

import app.cache.model.AppDetail;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DetailAdapter extends BaseAdapter {
    private final Context context;

    private DetailViewHolder holder;

    private ArrayList<AppDetail> items;
    private String category;

    public DetailAdapter(Context context, ArrayList<AppDetail> itemsList, String category) {
        this.items = itemsList;
        this.context = context;
        this.category = category;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the item, so callers that need the AppDetail
        // must read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new DetailViewHolder();
                row = inflater.inflate(R.layout.luko_detailrow_layout, parent, false);

                holder.nameView = row.findViewById(R.id.name);
                holder.sizeView = row.findViewById(R.id.size);
                holder.iconView = row.findViewById(R.id.img);
                holder.checkBox = row.findViewById(R.id.checkbox);
                holder.checkBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The row's current position comes from the tag set at bind time,
                                // because one listener is created per inflated row and reused
                                // across positions.
                                int itemPosition = (Integer) buttonView.getTag();
                                items.get(itemPosition).setEnabled(buttonView.isChecked());
                            }
                        });

                row.setTag(holder);

                row.setTag(R.id.checkbox, holder.checkBox);

            } else {
                holder = (DetailViewHolder) row.getTag();
            }
            if (items.size() <= 0) {
                return row;
            }
            holder.nameView.setText(items.get(position).getPackageName());

            // The tag is set before setChecked because the listener fires when recycling changes
            // the state. This way it writes to this row's item and not the previous one.
            holder.checkBox.setTag(position);
            holder.checkBox.setChecked(items.get(position).isEnabled());
            if (!category.equals("app")) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddkkmmss", Locale.US);
                SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                Date date = new Date();

                try {
                    date = formatter.parse(items.get(position).getDescription());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The description is parsed as epoch milliseconds for the date, followed by two
                // spaces and the size. A non-numeric description throws NumberFormatException,
                // which is caught below, leaving the row partly bound.
                holder.sizeView.setText(formatDate.format(Long.parseLong(items.get(position).getDescription())) + "  " + items.get(position).getSize());
            }


            if (category.equals("vid")) {
                // Video rows load a thumbnail from the file path through Glide at one tenth size,
                // center-cropped.
                Glide.with(context).load(Uri.fromFile(new File(items.get(position).getPath()))).thumbnail(0.1f).centerCrop().into(holder.iconView);
            } else if (category.equals("audio")) {
                holder.iconView.setImageResource(R.drawable.luko_audio);
            } else if (category.equals("doc")) {
                holder.iconView.setImageResource(R.drawable.luko_doc);
            } else if (category.equals("app")) {

                try {
                    Glide.with(context).load(items.get(position).getIcon()).into(holder.iconView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // App rows show only the size, with no date, since the date line above is skipped
                // for this category.
                holder.sizeView.setText(items.get(position).getSize());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return row;
    }

    class DetailViewHolder {
        private TextView nameView;
        private TextView sizeView;
        private ImageView iconView;
        private CheckBox checkBox;
    }
}
