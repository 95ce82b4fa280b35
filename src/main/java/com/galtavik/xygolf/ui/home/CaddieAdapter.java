/*
 * Binds a list of Caddie records to RecyclerView rows that show name, number, a gender icon and a
 * checkbox, and lets the user select up to maxNum of them. Each selection is stored as the checked
 * flag on the Caddie object itself, so it survives view recycling, and the number already selected
 * is counted by scanning the whole list. Before reporting its size, getItemCount sorts the shared
 * list in place by caddie number, so the caller's list is reordered as well. The row whose empcod
 * matches the logged-in code is held checked and cannot be deselected by clicking it.
 */
package com.galtavik.xygolf.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Caddie;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CaddieAdapter extends RecyclerView.Adapter<CaddieAdapter.MyViewHolder> {
    private Context mContext;
    private List<Caddie> mShowCaddies;
    /**
     * Upper bound on checked caddies, checked in the click listener; with 0, every attempt to
     * check a row is reverted.
     */
    public int maxNum = 0;

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView cadnumTv;
        private ImageView sex;
        private CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            cadnumTv = (TextView) view.findViewById(R.id.cad_num);
            sex = (ImageView) view.findViewById(R.id.sex);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    /**
     * The list is kept by reference, so the sorting and checked flags set here act on the caller's
     * list.
     */
    public CaddieAdapter(Context mContext, List<Caddie> list, int maxNum) {
        this.mContext = mContext;
        this.mShowCaddies = list;
        this.maxNum = maxNum;
    }

    @Override
    public CaddieAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.caddie_face_list_item, parent, false);

        return new CaddieAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CaddieAdapter.MyViewHolder holder, int position) {
        // Positions refer to the list as sorted by the last getItemCount call.
        final Caddie caddie = mShowCaddies.get(position);
        holder.name.setText(caddie.getCadnam());
        // Only cadsex 1 gets the male icon; any other value shows the female icon.
        if (caddie.getCadsex() == 1) {
            holder.sex.setImageResource(R.drawable.fate_male);
        } else {
            holder.sex.setImageResource(R.drawable.fate_female);
        }
        holder.cadnumTv.setText(caddie.getCadnum());
        // Both states are set explicitly because a recycled holder still shows the checkbox state
        // of the row it last displayed.
        if (caddie.isChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // For the logged-in caddie's own row, the listener forces the box back to checked on every
        // click; the Caddie's checked flag is not changed here.
        if (caddie.getEmpcod().equals(AppApplication.context().getLoginCleckCode())) {
            holder.checkBox.setClickable(false);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.checkBox.setChecked(true);
                }
            });
        } else {
            holder.checkBox.setClickable(true);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs, the box already shows its new state. The count is
                    // taken before this caddie is flagged, so with maxNum 3 and three already
                    // checked, a fourth tick counts 3 >= 3 and is undone with a toast.
                    if (holder.checkBox.isChecked()) {
                        if (getSelectCaddiesNum() >= maxNum) {
                            holder.checkBox.setChecked(false);
                            Toast.makeText(mContext, "最大选择" + maxNum + "位球童", Toast.LENGTH_LONG).show();
                        } else {
                            caddie.setChecked(true);
                        }
                    } else {
                        caddie.setChecked(false);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Sorting happens in place on every size query, so rows always appear in SortCad order.
        sort();

        return mShowCaddies == null ? 0 : mShowCaddies.size();
    }

    private void sort() {
        if (mShowCaddies != null) {
            Collections.sort(mShowCaddies, new SortCad());
        }
    }

    /**
     * Orders numbers by length first and then by string comparison within the same length. For
     * digit strings this gives numeric order: "9" sorts before "10", although a plain string
     * comparison would put "10" first.
     */
    class SortCad implements Comparator {
        public int compare(Object obj, Object obj2) {
            Caddie cad1 = (Caddie) obj;
            Caddie cad2 = (Caddie) obj2;
            if (cad1.getCadnum().length() < cad2.getCadnum().length()) {
                return -1;
            } else if (cad1.getCadnum().length() == cad2.getCadnum().length()) {
                return cad1.getCadnum().compareTo(cad2.getCadnum());
            } else {
                return 1;
            }
        }
    }

    /**
     * Returns 0 for a null or empty list; otherwise counts every checked caddie, including rows
     * not currently on screen.
     */
    private int getSelectCaddiesNum() {
        int num = 0;
        if (mShowCaddies != null && mShowCaddies.size() > 0) {
            for (Caddie caddie : mShowCaddies) {
                if (caddie.isChecked()) {
                    num++;
                }
            }
        }

        return num;
    }
}
