/*
 * Spinner adapter over a caller-owned string list. It keeps a snapshot taken at construction for
 * rebuilding the list and for index lookups. The closed row is inflated or reused in getView and
 * styled by fragmentCode. Drop-down rows come from ArrayAdapter's own binding, with only the text
 * size and background adjusted. Changes made through addString call notifyDataSetChanged, but
 * removeString and setList change the list without it.
 */
package com.bravotra;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravotra.app.CustomFontTextView;
import com.bravotra.uiutils.UIUtils;

import java.util.ArrayList;

/**
 * Styles rows by fragmentCode: 0, 1, or anything else. itemList is the caller's list, held by
 * reference. baseList is a copy taken at construction.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Read on every getView call, so changing this public field only affects rows drawn
     * afterwards.
     */
    public int fragmentCode = 0;

    public ArrayList<String> itemList;
    private ArrayList<String> baseList;
    private LayoutInflater mInflater;
    /**
     * 10 dp converted to pixels once here and reused for code 0 rows.
     */
    public int padding10dp = 0;
    public SpinnerAdapter(Context context, ArrayList<String> itemList, int fragmentCode) {
        // No items are passed to ArrayAdapter. Count and items come from the overrides below,
        // backed by itemList.
        super(context, R.layout.spinner_row_view);
        this.fragmentCode = fragmentCode;
        this.itemList = itemList;
        baseList = new ArrayList<>();
        baseList.addAll(itemList);
        this.mInflater = LayoutInflater.from(context);
        this.padding10dp = UIUtils.dpToPx(context,10);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spinner_row_view, parent, false);
        }
        // getItem returns null past the end of itemList, and then the row is returned unstyled.
        if (getItem(position) != null) {
            try {
                TextView spinText = (TextView) convertView.findViewById(R.id.spin_text_plconfig);
                spinText.setText(getItem(position));
                // The right padding is 1.5 times the left. At 10 dp on a density-2 screen that is
                // 20 px left and 30 px right.
                double rightPaddingFactor = 1.5;
                if (fragmentCode == 0) {
                    if (getContext() != null) {
                        spinText.setTextColor(UIUtils.getColor(this.getContext(), R.color.white));
                        spinText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/FJALLAONE_REGULAR.TTF"), Typeface.NORMAL);
                    }
                    if (getContext() != null) {
                        spinText.setPadding(padding10dp, 0, (int) (padding10dp * rightPaddingFactor), 0);
                    } else {
                        spinText.setPadding(0, 0, 0, 0);
                    }
                    spinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else if (fragmentCode == 1) {
                    if (getContext() != null) {
                        spinText.setTextColor(UIUtils.getColor(getContext(), R.color.live_scoring_batsmen_font_color));
                        // Code 1 puts 2 dp on all four sides and centres the text.
                        int padding = UIUtils.dpToPx(this.getContext(), 2);
                        spinText.setPadding(padding, padding, padding, padding);
                    } else {
                        spinText.setPadding(0, 0, 0, 0);
                    }
                    spinText.setGravity(Gravity.CENTER);
                    spinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else {
                    if (getContext() != null) {
                        spinText.setTextColor(UIUtils.getColor(this.getContext(), R.color.live_scoring_batsmen_font_color));
                        // Any other code uses 5 dp padding with the left side doubled to 10 dp,
                        // and centres only vertically.
                        int padding = UIUtils.dpToPx(this.getContext(), 5);
                        spinText.setPadding(padding * 2, padding , padding , padding );
                    }
                    spinText.setGravity(Gravity.CENTER_VERTICAL);
                    spinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }

            } catch (Exception e) {
                // styling failures are ignored; the row still shows its text
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list gives 0.
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public String getItem(int position) {
        // A position at or beyond the list size gives null instead of an exception.
        return itemList.size() > position ? itemList.get(position) : null;
    }

    /**
     * Resets the list to the construction snapshot and then appends the item, so a previously
     * added extra is replaced. For example, a snapshot of [A,B] with a list of [A,B,X] becomes
     * [A,B,Y] after addString("Y").
     */
    public void addString(String item) {
        itemList.clear();
        itemList.addAll(baseList);
        itemList.add(item);
        notifyDataSetChanged();
    }
    /**
     * Removes every equal entry. The i-- keeps the index on the element that has just shifted down
     * into the removed slot.
     */
    public void removeString(String item) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).equals(item)) {
                itemList.remove(i--);
            }
        }

    }

    /**
     * Returns the first match in either the snapshot or the current list, or -1 when there is
     * none.
     */
    public int indexOf(String item, boolean forBaseString) {
        if (forBaseString) {
            for (int j = 0; j < baseList.size(); j++) {
                if (baseList.get(j).equals(item)) {
                    return j;
                }
            }
        } else {
            for (int j = 0; j < itemList.size(); j++) {
                if (itemList.get(j).equals(item)) {
                    return j;
                }
            }
        }
        return -1;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        // Calls ArrayAdapter's getView, not the override above, with a null convertView. A fresh
        // spinner_row_view row is therefore inflated each time and filled through the overridden
        // getItem, without the fragmentCode styling.
        view = super.getView(position, null, parent);
        view.setBackgroundColor(UIUtils.getColor(getContext(), R.color.white));
        // Text size is set only when the inflated row is a CustomFontTextView: 16 dp for code 0
        // and 14 dp otherwise.
        if (view instanceof CustomFontTextView) {
            CustomFontTextView textView = (CustomFontTextView) view;
            if (textView != null) {
                if (fragmentCode == 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (fragmentCode == 1) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
            }
        }
        return view;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the adapter.
     */
    public ArrayList<String> getItemList() {
        return this.itemList;
    }

    /**
     * Copies into the existing list object, so the list the caller originally passed changes as
     * well. The snapshot stays untouched.
     */
    public void setList(ArrayList<String> newList) {
        itemList.clear();
        itemList.addAll(newList);
    }
}
