/*
 * Feeds a list of brands sorted and grouped by the first letter of each name's pinyin, with a
 * header row per letter and a section index for fast scrolling. setBrands filters and sorts the
 * input, then builds each letter group's start position and letter, which the SectionIndexer
 * methods read. A brand's letter is recomputed from its name on every call, so sorting, grouping,
 * headers and row ids all follow one rule, with '#' for names not starting with A to Z.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.util.HanziToPinyin;
import com.seldalor.entity.HotBrandData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BrandIndexAdapter extends BaseAdapter implements SectionIndexer,
        RowAdapter {
    /**
     * Letter for any name whose pinyin does not start with A to Z; such brands sort after all
     * letters and form the last section.
     */
    private final char defaultChar = '#';
    private final String defaultLetter = String.valueOf(defaultChar);
    private ArrayList<HotBrandData> brands;

    private Character[] sectionLetters;
    private int[] sectionPositions;

    private LayoutInflater inflater;

    public BrandIndexAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Section arrays are rebuilt only when the sorted list has items, so after null or an
     * all-empty list they keep their earlier values.
     */
    public void setBrands(ArrayList<HotBrandData> brands) {
        this.brands = sortBrands(brands);
        if (this.brands != null && !this.brands.isEmpty()) {
            this.sectionPositions = computeSectionPositions();
            sectionLetters = computeSectionLetters();
        }
    }

    public char getLetterAt(int position) {
        HotBrandData brand = getBrandAt(position);
        return letterOf(brand);
    }

    /**
     * Joins the tokens of the trimmed name, taking the converted text for Chinese tokens and the
     * source text otherwise, then upper-cases it so the A-Z checks match.
     */
    private String pinyinOf(HotBrandData brand) {
        StringBuilder pinyin = new StringBuilder();
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(brand.getName().trim());
        for (HanziToPinyin.Token token : tokens) {
            // type 2 marks a token converted to pinyin
            if (2 == token.type) {
                pinyin.append(token.target);
            } else {
                pinyin.append(token.source);
            }
        }

        return pinyin.toString().toUpperCase();
    }

    private char letterOf(HotBrandData brand) {
        char letter = defaultChar;

        String pinyin = pinyinOf(brand);
        if (startsWithLetter(pinyin)) {
            letter = pinyin.charAt(0);
        }

        return letter;
    }

    /**
     * Returns a new list of brands with a non-null, non-empty name, ordered by first letter only;
     * Collections.sort is stable, so brands sharing a letter keep their input order. Null input
     * returns null.
     */
    public ArrayList<HotBrandData> sortBrands(ArrayList<HotBrandData> brands) {
        if (null == brands) {
            return null;
        }

        ArrayList<HotBrandData> elements = new ArrayList<HotBrandData>();
        for (HotBrandData b : brands) {
            if (!TextUtils.isEmpty(b.getName())) {
                elements.add(b);
            }
        }

        Collections.sort(elements, new Comparator() {

            @Override
            public int compare(Object o, Object o2) {
                return compareBrands((HotBrandData) o, (HotBrandData) o2);
            }

            public int compareBrands(HotBrandData o1, HotBrandData o2) {
                int result = 1;
                String prefix1 = pinyinOf(o1).substring(0, 1);
                if (!prefix1.matches("[A-Z]")) {
                    prefix1 = defaultLetter;
                }
                String prefix2 = pinyinOf(o2).substring(0, 1);
                if (!prefix2.matches("[A-Z]")) {
                    prefix2 = defaultLetter;
                }

                // Equal letters give 0; a '#' on the right puts the left first and a '#' on the
                // left puts it last, so '#' brands end the list; otherwise letters compare
                // alphabetically.
                if (!TextUtils.isEmpty(prefix1)) {
                    if (prefix1.equals(prefix2)) {
                        result = 0;
                    } else if (prefix1.equals("@") || prefix2.equals(defaultLetter)) {
                        result = -1;
                    } else if (prefix1.equals(defaultLetter) || prefix2.equals("@")) {
                        result = 1;
                    } else {
                        result = prefix1.compareTo(prefix2);
                    }
                }

                return result;
            }
        });
        return elements;
    }

    /**
     * Needs a non-empty sorted list. Records index 0, then each index where the letter changes;
     * since '#' brands all sit at the end, the first '#' index opens the last section and the scan
     * stops. Example: letters A,A,B,#,# give [0, 2, 3]; a list starting with '#' gives only [0].
     */
    private int[] computeSectionPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        char currentChar = getLetterAt(0);
        positions.add(0);
        if (defaultChar != currentChar) {
            for (int i = 1; i < brands.size(); i++) {
                char c = getLetterAt(i);
                if (defaultChar == c) {
                    positions.add(i);
                    break;
                } else if (c != currentChar) {
                    currentChar = c;
                    positions.add(i);
                }
            }
        }
        int[] result = new int[positions.size()];
        for (int i = 0; i < positions.size(); i++) {
            result[i] = positions.get(i);
        }

        return result;
    }

    private boolean startsWithLetter(String pinyin) {
        if (!TextUtils.isEmpty(pinyin)) {
            pinyin = pinyin.substring(0, 1);
            return pinyin.matches("[A-Z]");
        }

        return false;
    }

    /**
     * Parallel to sectionPositions: the letter of each section's first brand, so [0, 2, 3] above
     * gives ['A', 'B', '#'].
     */
    private Character[] computeSectionLetters() {
        Character[] letters = new Character[sectionPositions.length];
        for (int i = 0; i < sectionPositions.length; i++) {
            HotBrandData brand = getBrandAt(sectionPositions[i]);
            letters[i] = letterOf(brand);
        }

        return letters;
    }

    @Override
    public int getCount() {
        return brands != null ? brands.size() : 0;
    }

    public HotBrandData getBrandAt(int i) {
        return brands != null ? brands.get(i) : null;
    }

    @Override
    public Object getItem(int i) {
        return getBrandAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        BrandViewHolder holder;
        if (view == null) {
            holder = new BrandViewHolder();
            view = inflater.inflate(R.layout.brand_list_item_layout, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (BrandViewHolder) view.getTag();
        }

        HotBrandData brand = getBrandAt(i);
        holder.nameView.setText(brand.getName());

        return view;
    }

    @Override
    public View getRowView(int i, View view, ViewGroup parent) {
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = inflater.inflate(R.layout.brand_list_header_layout, parent, false);
            holder.headerView = (TextView) view.findViewById(R.id.text1);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        String text = String.valueOf(getLetterAt(i));
        holder.headerView.setText(text);

        return view;
    }

    @Override
    public long getRowId(int i) {
        return getLetterAt(i);
    }

    @Override
    public int getPositionForSection(int i) {
        if (sectionPositions.length == 0) {
            return 0;
        } else {
            if (i >= sectionPositions.length) {
                i = sectionPositions.length - 1;
            } else if (i < 0) {
                i = 0;
            }

            return sectionPositions[i];
        }
    }

    @Override
    public int getSectionForPosition(int i) {
        for (int section = 0; section < sectionPositions.length; section++) {
            if (i < sectionPositions[section]) {
                return section - 1;
            }
        }
        return sectionPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    class BrandViewHolder {
        TextView nameView;
    }

    class HeaderViewHolder {
        TextView headerView;
    }

    /**
     * Linear scan for the first brand whose letter's char code equals selectTag, e.g. 66 for 'B';
     * returns 0 when the list is null or no brand matches, the same as a match at the top.
     */
    public int getPositionForLetter(int selectTag) {
        int position = 0;
        if (null == brands) {
            return position;
        }
        for (int i = 0; i < brands.size(); i++) {
            int letter = getLetterAt(i);
            if (letter == selectTag) {
                position = i;
                break;
            }
        }
        return position;
    }
}
