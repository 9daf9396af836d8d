/*
 * Backs a sticky-header list of CalculatorDetail rows grouped by getIndexYear(). Each row fills
 * five text fields. Each header reads "第N年", where N is the row's index year plus 1. The
 * constructor scans the rows once for the start position of each run of equal years. The
 * SectionIndexer methods use those starts to map between sections and positions, and the section
 * labels are the caller's array. clear() empties the rows, starts and labels together and notifies
 * the list.
 */
package com.brarilio.loupanwang.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.CalculatorDetail;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CalculatorDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private final Context mContext;
    private CalculatorDetail[] mDetails;
    private LayoutInflater mInflater;
    private String[] mSectionYears;
    private int[] mSectionIndices;

    /**
     * details must hold at least one row, because getSectionIndices reads mDetails[0].
     * sectionYears gives one label per year run, in the same order as the runs.
     */
    public CalculatorDetailAdapter(Context context, CalculatorDetail[] details, String[] sectionYears) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDetails = details;
        mSectionYears = sectionYears;
        mSectionIndices = getSectionIndices();

    }

    /**
     * Records position 0 plus every position whose year differs from the row before it; for years
     * [0,0,1,1,2] the result is [0,2,4]. A year that comes back after a different one starts a new
     * section.
     */
    private int[] getSectionIndices() {

        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        int indexYear = mDetails[0].getIndexYear();

        sectionIndices.add(0);

        for (int i = 1; i < mDetails.length; i++) {
            if (mDetails[i].getIndexYear() != indexYear) {
                indexYear = mDetails[i].getIndexYear();
                sectionIndices.add(i);
            }
        }

        // Copies the boxed list into a plain int array so the lookup methods index it directly.
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }

        return sections;
    }


    @Override
    public int getCount() {
        return mDetails.length;
    }

    @Override
    public Object getItem(int position) {
        return mDetails[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view gets its five TextViews looked up once and cached in its tag; a recycled
        // row reuses the cached holder and only its texts are replaced.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.test_list_item_layout, parent, false);
            holder.tv_item_qs = (TextView) convertView.findViewById(R.id.tv_item_qs);
            holder.tv_item_ygbj = (TextView) convertView.findViewById(R.id.tv_item_ygbj);
            holder.tv_item_yglx = (TextView) convertView.findViewById(R.id.tv_item_yglx);
            holder.tv_item_yg = (TextView) convertView.findViewById(R.id.tv_item_yg);
            holder.tv_item_sybj = (TextView) convertView.findViewById(R.id.tv_item_sybj);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with "" makes the value a String whatever type getQs returns, so the
        // String overload of setText is the one called.
        holder.tv_item_qs.setText("" + mDetails[position].getQs());
        holder.tv_item_ygbj.setText(mDetails[position].getYgbj());
        holder.tv_item_yglx.setText(mDetails[position].getYglx());
        holder.tv_item_yg.setText(mDetails[position].getYg());
        holder.tv_item_sybj.setText(mDetails[position].getSybj());
        return convertView;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // For example a row with index year 0 shows 第1年, and index year 4 shows 第5年.
        String headerChar = "第"+(mDetails[position].getIndexYear()+1)+"年";
        holder.text.setText(headerChar);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // 按年份分组
        return mDetails[position].getIndexYear();
    }

    @Override
    public int getPositionForSection(int section) {
        // After clear() the starts array is empty, and every section then maps to position 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped: with starts [0,2,4], section 5 returns 4 and section
        // -1 returns 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the index of the last start that is not greater than the position; with [0,2,4],
        // position 3 first meets the start 4 at i=2 and returns 1, and position 4 or beyond falls
        // through and returns 2. A negative position, or an empty array after clear(), gives -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        // Returns the caller's array itself; a label matches a section only if the caller gave one
        // label per year run, in run order.
        return mSectionYears;
    }

    /**
     * All three arrays are replaced together, so getCount returns 0 and the section lookups take
     * their empty-array paths.
     */
    public void clear() {
        mDetails = new CalculatorDetail[0];
        mSectionIndices = new int[0];
        mSectionYears = new String[0];
        notifyDataSetChanged();
    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView tv_item_qs;
        TextView tv_item_ygbj;
        TextView tv_item_yglx;
        TextView tv_item_yg;
        TextView tv_item_sybj;
    }

}
