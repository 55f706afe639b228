/*
 * Lists ResultFJSCX.ZzsZspmListBean rows and lets the user pick a relief reason and enter a relief
 * amount for each row. getItemView reuses the ZzsReliefViewHolder kept in the row view's tag and
 * calls bindItem. bindItem fills the views, showing amount and count with two decimals, and then
 * attaches the holder as the amount field's TextWatcher. Typed amounts reach onAmountChanged,
 * which stores the relief and the payable remainder (je minus relief) in the bean and calls the
 * listener passed to setChangeListener. Picking the clear entry in the reason list resets the
 * relief to zero.
 */
package com.norsaren.mobiltax.main.home.comcenter.fujs;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.bean.ResultFJSCX;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import cn.b.a.b.c;
import platform.component.listrefresh.RefreshAdapter;
import platform.component.listview.IListView;
import platform.util.ToastUtils;
import platform.util.ViewUtils;

public class ZzsReliefAdapter extends RefreshAdapter {


    /**
     * Notified whenever a row's relief and payable amounts change; set through setChangeListener
     * and null until then.
     */
    ZzsChangeListener changeListener = null;

    /**
     * 构造函数
     *
     * @param adapterList
     * @param context
     * @param listView
     */
    public ZzsReliefAdapter(List adapterList, Context context, IListView listView) {
        super(adapterList, context, listView);
    }

    /**
     * Formats a numeric string with exactly two decimals, e.g. "7.1" gives "7.10" and "0" gives
     * "0.00". A null or non-numeric amount throws. BigDecimal parsing avoids floating-point drift
     * before formatting.
     */
    public static String formatAmount(String amount) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(new BigDecimal(amount.toString()));
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup viewGroup) {
        ResultFJSCX.ZzsZspmListBean item = (ResultFJSCX.ZzsZspmListBean) getItem(position);
        ZzsReliefViewHolder relief;
        // A new row inflates the layout and stores its holder in the tag. A recycled row reuses
        // it, so the lookups and input filters run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fjs_child_item_layout, null);
            relief = new ZzsReliefViewHolder(convertView);
            convertView.setTag(relief);
        } else {
            relief = (ZzsReliefViewHolder) convertView.getTag();
        }

        relief.bindItem(item);

        return convertView;
    }

    public interface ZzsChangeListener {
        void onChanged();
    }

    /**
     * Forwards only real content changes. The trimmed text before an edit is compared with the
     * trimmed text after it, so whitespace-only edits and same-value setText calls do not reach
     * onAmountChanged.
     */
    private abstract class ZzsAmountWatcher implements TextWatcher {
        private CharSequence lastText;

        public abstract void onAmountChanged(CharSequence s);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != s && !s.toString().trim().equals(lastText)) {
                onAmountChanged(s);
            }
        }
    }

    /**
     * 单个布局条目的 ViewHolder
     */
    public class ZzsReliefViewHolder extends ZzsAmountWatcher {

        /**
         * The holder is also the amount field's watcher. The reason handler and onAmountChanged
         * both read this bean field, which always holds the most recently bound item.
         */
        TextView nameView;
        TextView amountView;
        TextView countView;
        TextView taxPaidView;
        TextView reasonView;
        EditText reliefEdit;
        ResultFJSCX.ZzsZspmListBean bean;

        ZzsReliefViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.fjs_child_item_zspmMc);
            countView = (TextView) view.findViewById(R.id.fjs_child_item_sl);
            amountView = (TextView) view.findViewById(R.id.fjs_child_item_je);
            taxPaidView = (TextView) view.findViewById(R.id.fjs_child_item_ybtse_edt);
            reasonView = (TextView) view.findViewById(R.id.fjs_child_item_jmyy_edt);
            reliefEdit = (EditText) view.findViewById(R.id.fjs_child_item_jmse_edt);
            reliefEdit.setFilters(ViewUtils.createTwoDecimalFilters());
        }

        /**
         * 赋值操作
         */
        public void bindItem(ResultFJSCX.ZzsZspmListBean item) {
            bean = item;
            // je and sl are appended to "" and then parsed by formatAmount, so each must print as
            // a number; e.g. 5 is shown as "5.00".
            amountView.setText(formatAmount(bean.getJe() + ""));
            countView.setText(formatAmount(bean.getSl() + ""));
            nameView.setText(bean.getZspmMc());
            // Detaching the watcher stops the bound value, written into the field, from counting
            // as an edit. bindItem reattaches it as its last step.
            reliefEdit.removeTextChangedListener(this);
            reliefEdit.setText(formatAmount(bean.getJmse()));
            taxPaidView.setText(bean.getBqybtse() + "");
            // Each bind installs a new handler. The choices are the clear entry and then one name
            // per getJmxzList entry, so list position i is choice index i + 1. For example,
            // [clear, r0, r1] with index 1 reads get(0).
            reasonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add("清空选项");
                    if (bean.getJmxzList() != null) {
                        for (int i = 0; i < bean.getJmxzList().size(); i++) {
                            strings.add(bean.getJmxzList().get(i).getSwsxmc());
                        }
                    }
                    // context is cast to Activity, so the adapter must be created with an Activity
                    // context.
                    c picker = new c((Activity) context, strings);
                    picker.a(reasonView.getText().toString());
                    picker.b(30);
                    picker.a(3f);
                    picker.m();
                    picker.a(new c.a() {
                        @Override
                        public void a(int index, String it) {
                            // Both stay null for the clear entry, which erases the reason code and
                            // name stored in the bean.
                            String swsxdm = null;
                            String swsxmc = null;
                            if ("清空选项".equals(it)) {
                                it = "";
                            } else {
                                // index - 1 skips the leading clear entry.
                                swsxdm = bean.getJmxzList().get(index - 1).getJmxzdm();
                                swsxmc = bean.getJmxzList().get(index - 1).getSwsxmc();
                            }
                            reasonView.setText(it);
                            bean.setJmxzdm(swsxdm);
                            bean.setSwsxmc(swsxmc);
                            // Without a reason code the relief drops to 0.00 and the payable
                            // amount returns to the full je, e.g. je 80 gives bqybtse 80.00.
                            if (TextUtils.isEmpty(bean.getJmxzdm())) {
                                bean.setJmse(formatAmount(BigDecimal.ZERO.toString()));
                                // The watcher is detached here so resetting the field to 0.00 does
                                // not run onAmountChanged and show the missing-reason toast.
                                reliefEdit.removeTextChangedListener(ZzsReliefViewHolder.this);
                                reliefEdit.setText(bean.getJmse());
                                reliefEdit.addTextChangedListener(ZzsReliefViewHolder.this);
                                bean.setBqybtse(formatAmount(new BigDecimal(bean.getJe()).toString()));
                                taxPaidView.setText(bean.getBqybtse());
                                changeListener.onChanged();
                            }
                        }
                    });
                }
            });
            reliefEdit.addTextChangedListener(this);

        }

        @Override
        public void onAmountChanged(CharSequence s) {
            // An empty field leaves the relief at zero, so the whole je stays payable.
            BigDecimal jme = BigDecimal.ZERO;
            // Amounts typed before a reason code is set are refused and replaced by 0.00.
            if (TextUtils.isEmpty(bean.getJmxzdm())) {
                ToastUtils.showToast(context, "请先选择减免原因", 0).release();
                bean.setJmse(formatAmount(jme.toString()));
                reliefEdit.setText(bean.getJmse());
            } else {
                if (!TextUtils.isEmpty(s.toString())) {
                    jme = new BigDecimal(s.toString());
                }
                // Relief above je is refused and the field reverts to the last accepted value. For
                // example, je 50 with input 60 restores the previous relief, while relief equal to
                // je is allowed and leaves 0.00 payable.
                if (jme.compareTo(new BigDecimal(bean.getJe())) > 0) {
                    reliefEdit.setText(bean.getJmse());
                    ToastUtils.showToast(context, "减免金额不能大于税款金额", 0).release();
                } else {
                    // For accepted input, e.g. je 50 and relief 12.5, the bean stores jmse 12.50
                    // and bqybtse 37.50, the payable view shows 37.50 and the listener is
                    // notified.
                    bean.setJmse(formatAmount(jme.toString()));
                    BigDecimal bqybtse = new BigDecimal(bean.getJe()).subtract(jme);
                    bean.setBqybtse(formatAmount(bqybtse.toString()));
                    taxPaidView.setText(bean.getBqybtse());
                    changeListener.onChanged();
                }
            }
        }

    }

    /**
     * Register before any amount is edited or a reason is cleared, because both paths call the
     * listener.
     */
    public void setChangeListener(ZzsChangeListener changeListener) {
        this.changeListener = changeListener;
    }

}
