/*
 * List adapter for YhsSbBean rows, each with a collapsible body, an editable amount and a
 * selection box. getItemView fills a new or recycled row through ItemViewHolder, then binds
 * listeners that write edits back into the bean: amount changes call setJsyjAndRecalculate and
 * redraw that row's amounts, and checkbox changes set selected. Both then call the single
 * OnDataChangedListener set by the screen so it can recompute its total. Expand and collapse state
 * is stored in the bean so a recycled row shows the right state.
 */
package com.norsaren.mobiltax.main.home.comcenter.yhs;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.util.ViewUtils;
import platform.widget.ExpandableLayoutItem;

public class YhsItemAdapter extends RefreshAdapter {

    public static interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Single listener, null until setOnDataChangedListener; each row callback checks for null
     * before calling it.
     */
    private OnDataChangedListener listener = null;

    /**
     * Always two decimals, e.g. 1.7 becomes "1.70" and zero becomes "0.00"; the value passes
     * through double first.
     */
    public static String formatMoney(BigDecimal value) {
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(value.doubleValue());
    }

    /**
     * Up to four decimals with trailing zeros dropped and no forced leading zero, e.g. 0.0005
     * becomes ".0005" and 3 becomes "3".
     */
    public static String formatRate(BigDecimal value) {
        DecimalFormat format = new DecimalFormat("#.####");
        return format.format(value.doubleValue());
    }

    // Notifies only when the trimmed text actually differs from the text before the edit
    private abstract class ChangeTextWatcher implements TextWatcher {
        /**
         * Trimmed text from just before the current edit, replaced on every beforeTextChanged
         * call.
         */
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            if (s.toString().trim().equals(lastText)) {
                return;
            }
            onTrimmedTextChanged(s);
        }

        public abstract void onTrimmedTextChanged(CharSequence text);
    }


    /**
     * Stored as the row view's tag; position is rewritten on every bind and each callback looks up
     * its bean by it, so callbacks act on the item the row currently shows.
     */
    class ItemViewHolder implements ExpandableLayoutItem.ExpandListener {
        private TextView headerNameView;
        private TextView headerTaxView;
        private TextView systemRateView;
        private TextView headerPaidView;
        private EditText amountEdit;
        private TextView hdyjView;
        private TextView hdblView;
        private TextView paidVatView;
        private TextView paidConsumeView;
        private ExpandableLayoutItem expandItem;
        private CheckBox selectedBox;
        private TextView skssqqView;
        private TextView skssqzView;
        private ImageView arrowView;
        private int position;
        private TextWatcher amountWatcher;

        public ItemViewHolder(View v) {
            this.headerNameView = (TextView) v.findViewById(R.id.yhs_item_header_zspm_tv);
            this.headerTaxView = (TextView) v.findViewById(R.id.yhs_item_header_bqytse_tv);
            this.systemRateView = (TextView) v.findViewById(R.id.yhs_item_content_sysl_tv);
            this.headerPaidView = (TextView) v.findViewById(R.id.yhs_item_content_bqybtse_tv);
            this.amountEdit = (EditText) v.findViewById(R.id.yhs_item_content_je_edt);
            this.hdyjView = (TextView) v.findViewById(R.id.yhs_item_content_hdyj_tv);
            this.hdblView = (TextView) v.findViewById(R.id.yhs_item_content_hdbl_tv);
            this.paidVatView = (TextView) v.findViewById(R.id.yhs_item_content_bqynse_tv);
            this.paidConsumeView = (TextView) v.findViewById(R.id.yhs_item_content_bqyjse_tv);
            this.expandItem = (ExpandableLayoutItem) v.findViewById(R.id.yhs_row_expand_item);
            this.selectedBox = (CheckBox) v.findViewById(R.id.yhs_item_header_selected_cb);
            this.skssqqView = (TextView) v.findViewById(R.id.yhs_item_header_skssqq_tv);
            this.skssqzView = (TextView) v.findViewById(R.id.yhs_item_header_skssqz_tv);
            this.arrowView = (ImageView) v.findViewById(R.id.yhs_item_header_arr_iv);
        }


        /**
         * Shows bqybtse in both header and body and ynse in the body, the two values
         * setJsyjAndRecalculate changes.
         */
        private void refreshAmounts() {
            YhsSbBean bean = (YhsSbBean) getItem(position);
            headerTaxView.setText(formatMoney(bean.getBqybtse()));
            paidVatView.setText(formatMoney(bean.getYnse()));
            headerPaidView.setText(formatMoney(bean.getBqybtse()));
        }

        /**
         * Removes the watcher added on the previous bind before creating a new one, so a recycled
         * EditText carries only one amount watcher; setOnCheckedChangeListener replaces the
         * previous checkbox listener.
         */
        private void bindListeners() {
            amountEdit.removeTextChangedListener(amountWatcher);
            amountWatcher = new ChangeTextWatcher() {
                @Override
                public void onTrimmedTextChanged(CharSequence text) {
                    YhsSbBean bean = (YhsSbBean) getItem(position);
                    // Empty or blank text counts as zero, e.g. clearing the field sets jsyj to 0
                    // and recalculates.
                    BigDecimal val = BigDecimal.ZERO;
                    if (text != null) {
                        if (!TextUtils.isEmpty(text.toString().trim())) {
                            val = new BigDecimal(text.toString().trim());
                        }
                        // Recalculates the bean, redraws this row's amounts, then lets the screen
                        // recompute its total.
                        bean.setJsyjAndRecalculate(val);
                        refreshAmounts();
                        if (listener != null) {
                            listener.onDataChanged();
                        }
                    }
                }
            };
            amountEdit.addTextChangedListener(amountWatcher);
            this.selectedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    YhsSbBean bean = (YhsSbBean) getItem(position);
                    bean.setSelected(isChecked);
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
            });
            expandItem.setOnExpandListener(this);
        }

        /**
         * State goes into the bean so getItemView can restore it when the row is rebound.
         */
        @Override
        public void onCollapsed() {
            arrowView.setBackgroundResource(R.drawable.arr_down2x);
            ((YhsSbBean) getItem(position)).setExpanded(false);
        }

        @Override
        public void onExpanded() {
            arrowView.setBackgroundResource(R.drawable.arr_up2x);
            ((YhsSbBean) getItem(position)).setExpanded(true);
        }
    }

    public YhsItemAdapter(List<YhsSbBean> mList, Context context, IListView listView) {
        super(mList, context, listView);
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        YhsSbBean item = (YhsSbBean) getItem(position);
        ItemViewHolder holder = null;
        // A new row is inflated and tagged with its holder only when no recycled view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.yhs_item_row, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Set before anything else so refreshAmounts and the listeners resolve this position's
        // bean.
        holder.position = position;
        holder.headerNameView.setText(item.getZspmMc());
        holder.hdyjView.setText(formatMoney(item.getHdse()));
        holder.hdblView.setText(formatMoney(item.getHdbl()));
        holder.systemRateView.setText(formatRate(item.getSl()));
        holder.paidConsumeView.setText(formatMoney(item.getYjse()));
        holder.skssqqView.setText(item.getSkssqq());
        holder.skssqzView.setText(item.getSkssqz());
        // These two zspmDm codes get an input hint; other codes have it cleared, since the row may
        // be reused from one that had it.
        if ("101110101".equals(item.getZspmDm()) || "101110102".equals(item.getZspmDm())) {
            holder.amountEdit.setHint("请录入收入额的70%");
        } else {
            holder.amountEdit.setHint("");
        }

        Log.d("YHS", "111111::" + item.getJsyj());
        Log.d("YHS", "one::" + item.toString());
        Log.d("YHS", "222222::" + item.getJsyj());
        // Only a positive jsyj is written into the field; zero leaves it empty so the hint shows.
        if (item.getJsyj().compareTo(BigDecimal.ZERO) > 0) {
            holder.amountEdit.setText("" + item.getJsyj());
        } else {
            holder.amountEdit.setText("");
        }

        // Amounts are drawn before bindListeners, which then replaces the listeners left from the
        // row's previous item.
        holder.refreshAmounts();
        holder.bindListeners();
        holder.amountEdit.setFilters(ViewUtils.createTwoDecimalFilters());
        // Runs after bindListeners, so if the checked state changes the new listener writes the
        // same value back and calls onDataChanged.
        holder.selectedBox.setChecked(item.isSelected());
        // Restores the state saved by onExpanded or onCollapsed, along with the matching arrow.
        holder.expandItem.setExpanded(item.isExpanded());
        holder.arrowView.setBackgroundResource(item.isExpanded() ? R.drawable.arr_up2x : R.drawable.arr_down2x);
        return convertView;
    }
}
