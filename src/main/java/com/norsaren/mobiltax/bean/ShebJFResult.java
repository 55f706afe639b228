/*
 * Carries a payment result as three levels of nested lists: SbjgjgListBean rows, each with
 * XzListBean items, each with SbfjfdcListBean entries. Apart from storage, the only behaviour lies
 * in field defaults and in SbfjfdcListBean.toString. Rows start selected. Items start with amount
 * "0", isOnlyOne true and isDialogSelectDc false.
 */
package com.norsaren.mobiltax.bean;

import java.io.Serializable;
import java.util.List;

/**
 * As in ShebCXResult, no level declares a serialVersionUID, so changing any member of any level
 * changes the derived one.
 */
public class ShebJFResult implements Serializable {
    private String djxh;
    private String jfrSfzjhm;
    private String jfrxm;
    private String lx;
    private String sbwylsh;
    private String zsjm;
    /**
     * Starts null. No list at any level is created by default, and each setter stores the caller's
     * list reference.
     */
    private List<SbjgjgListBean> sbjgjgList;

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getJfrSfzjhm() {
        return jfrSfzjhm;
    }

    public void setJfrSfzjhm(String jfrSfzjhm) {
        this.jfrSfzjhm = jfrSfzjhm;
    }

    public String getJfrxm() {
        return jfrxm;
    }

    public void setJfrxm(String jfrxm) {
        this.jfrxm = jfrxm;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getSbwylsh() {
        return sbwylsh;
    }

    public void setSbwylsh(String sbwylsh) {
        this.sbwylsh = sbwylsh;
    }

    public String getZsjm() {
        return zsjm;
    }

    public void setZsjm(String zsjm) {
        this.zsjm = zsjm;
    }

    public List<SbjgjgListBean> getSbjgjgList() {
        return sbjgjgList;
    }

    public void setSbjgjgList(List<SbjgjgListBean> sbjgjgList) {
        this.sbjgjgList = sbjgjgList;
    }

    public static class SbjgjgListBean implements Serializable {
        /**
         * jfrs and the other row fields are Strings with no default. Nothing here parses or
         * validates them.
         */
        private String jfrs;
        private String sbjbjgDm;
        private String ssq;
        private String sbbh;
        private String sbjbjgMc;
        private String zjhm;
        private String xm;
        private List<XzListBean> xzList;

        /**
         * The isSelected field is declared below these accessors, but its initializer still runs
         * at construction, so each new row reports true until setSelected(false) is called. By
         * JavaBeans naming these accessors expose a property called selected, while the field
         * itself is named isSelected.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * 是否选中，用于缴费界面
         */
        private boolean isSelected = true;

        public String getJfrs() {
            return jfrs;
        }

        public void setJfrs(String jfrs) {
            this.jfrs = jfrs;
        }

        public String getSbjbjgDm() {
            return sbjbjgDm;
        }

        public void setSbjbjgDm(String sbjbjgDm) {
            this.sbjbjgDm = sbjbjgDm;
        }

        public String getSsq() {
            return ssq;
        }

        public void setSsq(String ssq) {
            this.ssq = ssq;
        }

        public String getSbbh() {
            return sbbh;
        }

        public void setSbbh(String sbbh) {
            this.sbbh = sbbh;
        }

        public String getSbjbjgMc() {
            return sbjbjgMc;
        }

        public void setSbjbjgMc(String sbjbjgMc) {
            this.sbjbjgMc = sbjbjgMc;
        }

        public String getZjhm() {
            return zjhm;
        }

        public void setZjhm(String zjhm) {
            this.zjhm = zjhm;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public List<XzListBean> getXzList() {
            return xzList;
        }

        public void setXzList(List<XzListBean> xzList) {
            this.xzList = xzList;
        }

        /**
         * xmje starts as the String "0" rather than null, so a fresh item's amount parses as zero.
         * Calling setXmje(null) removes that guarantee. sbfjfdcList has no default and stays null
         * until set.
         */
        public static class XzListBean implements Serializable {
            /**
             * 税务机关代开的征收项目。个人申报时为空
             */
            private List<SbfjfdcListBean> sbfjfdcList;

            /**
             * 项目金额，个人申报时为0
             */
            private String xmje = "0";

            /**
             * 是否只有一个此项目可选。为true自动选中无进行设置，为false进行设置。
             */
            private boolean isOnlyOne = true;

            /**
             * 是否需要在对话框中选择代开个数，是才弹出，否则直接设置为1
             */
            private boolean isDialogSelectDc = false;

            public List<SbfjfdcListBean> getSbfjfdcList() {
                return sbfjfdcList;
            }

            public void setSbfjfdcList(List<SbfjfdcListBean> sbfjfdcList) {
                this.sbfjfdcList = sbfjfdcList;
            }

            public String getXmje() {
                return xmje;
            }

            public void setXmje(String xmje) {
                this.xmje = xmje;
            }

            /**
             * These accessors follow the same pattern as isSelected. They expose the bean
             * properties onlyOne and dialogSelectDc, while the fields keep their is prefix.
             */
            public boolean isOnlyOne() {
                return isOnlyOne;
            }

            public void setOnlyOne(boolean onlyOne) {
                isOnlyOne = onlyOne;
            }

            public boolean isDialogSelectDc() {
                return isDialogSelectDc;
            }

            public void setDialogSelectDc(boolean dialogSelectDc) {
                isDialogSelectDc = dialogSelectDc;
            }

            /**
             * xzmc, xzdm and xzdc are declared after the accessors above. They are plain Strings
             * with no default, so they stay null until set.
             */
            private String xzmc;
            private String xzdm;
            private String xzdc;

            public String getXzmc() {
                return xzmc;
            }

            public void setXzmc(String xzmc) {
                this.xzmc = xzmc;
            }

            public String getXzdm() {
                return xzdm;
            }

            public void setXzdm(String xzdm) {
                this.xzdm = xzdm;
            }

            public String getXzdc() {
                return xzdc;
            }

            public void setXzdc(String xzdc) {
                this.xzdc = xzdc;
            }

            /**
             * Holds a single String, jfdc, with no default value.
             */
            public static class SbfjfdcListBean implements Serializable {
                /**
                 * 对应征收项目代开的多次，相应的金额一般为0
                 */
                private String jfdc;

                public String getJfdc() {
                    return jfdc;
                }

                public void setJfdc(String jfdc) {
                    this.jfdc = jfdc;
                }

                /**
                 * Prints only jfdc, in quotes. A jfdc of "2" gives SbfjfdcListBean{jfdc='2'}. An
                 * unset field gives SbfjfdcListBean{jfdc='null'}, because string concatenation
                 * turns null into the text null.
                 */
                @Override
                public String toString() {
                    return "SbfjfdcListBean{" +
                            "jfdc='" + jfdc + '\'' +
                            '}';
                }
            }
        }
    }
}
